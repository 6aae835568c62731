/*
 * Implements two entry points for the local functions. getLocalFunction answers a GL02 request: it
 * parses the request into GL02Param, reads a raw resource chosen by the brand, writes that text
 * back into the caller's StringBuilder, waits one second and returns a status code.
 * startLocalFromLauncher handles a GL01 start: it checks and parses the XML into GL01Param, finds
 * the local function ID in one of four ID arrays in Constants, and starts the matching activity
 * with the ID and the original XML as extras.
 */
package com.example.localfunctionbhr.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.example.localfunctionbhr.Constants;
import com.example.localfunctionbhr.activity.drivingdata.FuelAverageActivity;
import com.example.localfunctionbhr.activity.drivingdata.MileageActivity;
import com.example.localfunctionbhr.activity.serviceappointment.SelectProcessActivity;
import com.example.localfunctionbhr.activity.vehiclestatus.VehicleStatusActivity;
import com.example.localfunctionbhr.data.GL01Param;
import com.example.localfunctionbhr.data.GL02Param;
import com.example.localfunctionif.CallLocalAbstract;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CallLocalFunction extends CallLocalAbstract {

	private static final String SUCCESS = "016100010000";
	private static final String WORNNING = "216100010000";
	private static final String ERR_XML_FORMAT = "116100010001";
	private static final String ERR_INPUT_DATA = "116100010002";
	private static final String ERR_API = "116100010004";

	@Override
	public String getLocalFunction(Context conte, StringBuilder responseString) {
		// Both start as ERR_API. readStatus becomes SUCCESS only after the parse and the file read
		// finish, and status takes readStatus only after the sleep completes.
		String status = ERR_API;
		String readStatus = ERR_API;
		String str = "";
		try {

			// If the XML is malformed or lacks DEVICE_ID, APL_VER or BRAND, control jumps to the
			// empty catch, leaving str empty and readStatus at ERR_API.
			GL02Param param = new Persister().read(GL02Param.class,
					responseString.toString());

			String brand = param.getBrand();
			Resources res = conte.getResources();
			// For example, brand "xx" looks up raw resource "bhr_gl02_response_xx". When no such
			// resource exists, the id is 0 and openRawResource throws, which ends in the same
			// catch.
			String fileName = "bhr_gl02_response_" + brand;
			int id = res.getIdentifier(fileName, "raw", conte.getPackageName());

			InputStream inputStream = null;
			BufferedReader bufferedReader = null;
			try {
				inputStream = conte.getResources().openRawResource(id);
				bufferedReader = new BufferedReader(new InputStreamReader(
						inputStream));
				String tmp;
				// Every line gets "\n" appended, so lines "a" and "b" become "a\nb\n", with a
				// trailing newline whatever the file's own line endings.
				while ((tmp = bufferedReader.readLine()) != null) {
					str += tmp + "\n";
				}
			} finally {
				// The finally block runs even if reading fails, so lines already appended stay in
				// str.
				if (inputStream != null) {
					inputStream.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			}
			readStatus = SUCCESS;
		} catch (Exception e) {

		}

		// 読み込めなかった場合も読み込んだ分で応答を置き換える
		Log.d("> >", "> >" + "res/rawフォルダ読み込み:" + str);
		// The caller gets the result through this same builder, so its request XML is overwritten.
		responseString.replace(0, responseString.length(), str);

		// 応答前に1秒待機
		try {
			// If the sleep is interrupted, status stays ERR_API even when the read succeeded.
			Thread.sleep(1000);
			status = readStatus;
		} catch (Exception e) {
		}
		return status;
	}

	@Override
	public String startLocalFromLauncher(Context context, String localpara) {
		// ERR_INPUT_DATA is returned both for a missing parameter and for an ID found in no array.
		String errorCode = ERR_INPUT_DATA;

		// パラメータが指定されているか
		if (localpara == null || localpara.isEmpty()) {
			Log.w("> >", "> >" + "GL-1 localparaが指定されていません");
			return errorCode;
		}

		GL01Param param = new GL01Param();
		Serializer serializer = new Persister();
		try {
			// Malformed XML, or a missing LOCAL_FUNC_ID, DEVICE_ID or APL_VER, returns
			// ERR_XML_FORMAT.
			param = serializer.read(GL01Param.class, localpara);
		} catch (Exception e) {
			Log.w("> >", "> >" + "GL-1 XMLフォーマットが不正です");
			e.printStackTrace();
			return ERR_XML_FORMAT;
		}

		try {
			// The arrays are checked in order, so an ID present in more than one array opens the
			// earlier activity.
			if (Arrays.asList(Constants.LOCAL_FUNC_ID_BHRS).contains(
					param.getLocalFuncId())) {
				// Service Appointment
				Log.w("> >", "> >" + "ServiceAppointmentが選択されました");
				Intent intent = new Intent();
				intent.setClass(context, SelectProcessActivity.class);
				intent.putExtra("key_local_func_id",
						param.getLocalFuncId());
				// The full original XML is passed on so that the started activity can parse it
				// again, for example to read the language.
				intent.putExtra("xml", localpara);
				Log.i("> >", "> >" + "ServiceAppointment：スマホで表示します");
				// Any exception from startActivity is caught below and returned as ERR_API.
				context.startActivity(intent);
			} else if (Arrays.asList(Constants.LOCAL_FUNC_VEHICLE_STATUS_ID_BHRS)
					.contains(param.getLocalFuncId())) {

				// Vehicle Status
				Log.w("> >", "> >" + "Vehicle Statusが選択されました");
				Intent intent = new Intent();
				intent.setClass(context, VehicleStatusActivity.class);
				intent.putExtra("key_local_func_id",
						param.getLocalFuncId());
				intent.putExtra("xml", localpara);
				Log.i("> >", "> >" + "Vehicle Status：スマホで表示します");
				context.startActivity(intent);
			} else if (Arrays
					.asList(Constants.LOCAL_FUNC_DRIVING_DATA_MILEAGE_ID_BHRS).contains(
							param.getLocalFuncId())) {

				// Driving Data(Mileage)
				Log.w("> >", "> >" + "Driving Data(Mileage)が選択されました");
				Intent intent = new Intent();
				intent.setClass(context, MileageActivity.class);
				intent.putExtra("key_local_func_id",
						param.getLocalFuncId());
				intent.putExtra("xml", localpara);
				Log.i("> >", "> >" + "Driving Data(Mileage)：スマホで表示します");
				context.startActivity(intent);
			} else if (Arrays
					.asList(Constants.LOCAL_FUNC_DRIVING_DATA_FUEL_AVERAGE_ID_BHRS)
					.contains(param.getLocalFuncId())) {
				// Driving Data(Fuel Average)
				Log.w("> >", "> >" + "Driving Data(Fuel Average)が選択されました");
				Intent intent = new Intent();
				intent.setClass(context, FuelAverageActivity.class);
				intent.putExtra("key_local_func_id",
						param.getLocalFuncId());
				intent.putExtra("xml", localpara);
				Log.i("> >", "> >" + "Driving Data(Fuel Average)：スマホで表示します");
				context.startActivity(intent);
			} else {
				Log.d("> >", "> >" + "GL-1 存在しない機能IDが選択されました");
				return errorCode;
			}
			// Reached only after exactly one activity has been started.
			errorCode = SUCCESS;
		} catch (Exception e) {
			Log.w("> >", "> >" + "GL-1 APIエラーが発生しました");
			e.printStackTrace();
			errorCode = ERR_API;
		}
		return errorCode;
	}

}
