/*
 * Stand-in for the remote service center's request API: the <SMGBML> XML POSTs of every service
 * key (routed on the element after <COMMON/>), the head-unit authentication, and the JSON API of
 * service key 000015 (/drivingdata, /vehiclestatus, /drivingdatainit, /RegistVehicleInformations).
 * Answers are computed from CenterState; licence checks always refuse.
 */
package stubs.center;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.center.CenterState.Account;
import stubs.center.CenterState.Message;
import stubs.center.CenterState.Place;
import stubs.center.CenterState.Vehicle;
import stubs.center.ServiceCenter.Node;
import stubs.center.ServiceCenter.Req;
import stubs.center.ServiceCenter.Resp;

/**
 * Answers each request under /svc/ from the state held in CenterState, with no real service behind
 * it. Paths under 000015/ go to the JSON handler. Any other body is parsed as SMGBML XML, and its
 * first child other than COMMON names the request. For the keys in PASSPORT_KEYS, the X-Passport
 * header must map to an account, or a fixed error code comes back. The request is then dispatched
 * on "key element" to helpers that read and change accounts, vehicles and inboxes in the shared
 * CenterState. Their answers are built with xml, e and g, always as HTTP 200 with the outcome in
 * RES_CD. The login answers also set the X-Set-Passport and X-Set-Authorization headers that the
 * app stores.
 */
final class CenterApi {

	/** Service keys whose requests carry X-Passport. */
	private static final List<String> PASSPORT_KEYS =
			Arrays.asList("000000", "000004-SAU", "000008", "000010", "000012", "000015");
	/** Answer to a passport request whose passport the center did not issue (header error). */
	static final String NO_PASSPORT = "100000002008";
	private static final String LOGIN_OK = "030100030000";
	private static final String LOGIN_TOS = "230100030008";
	private static final String LOGIN_NG = "230100030001";
	private static final String LOGIN_AUTH_CODE = "230100030003";
	private static final String LOGIN_UPDATE = "230100030010";
	private static final String LOGIN_MUST_UPDATE = "230100030011";
	private static final String LE_OK = "008000000000";

	private final ServiceCenter center;
	private final CenterState state;
	private final SecureRandom random = new SecureRandom();

	CenterApi(ServiceCenter center, CenterState state) {
		this.center = center;
		this.state = state;
	}

	Resp handle(Req r) {
		String key = r.path.substring("/svc/".length());
		if (key.startsWith("000015/")) {
			return json(r, key.substring("000015/".length()));
		}
		Node root = ServiceCenter.parseXml(r.body).child("SMGBML");
		Node q = null;
		for (Node k : root == null ? java.util.Collections.<Node>emptyList() : root.kids) {
			if (!k.name.equals("COMMON")) {
				q = k;
				break;
			}
		}
		if (q == null) {
			return xml("100000002005");
		}
		Account a = null;
		if (PASSPORT_KEYS.contains(key)) {
			a = state.byPassport(r.header("X-Passport"));
			if (a == null) {
				return xml(key.equals("000010") ? LOGIN_NG : key.equals("000012") ? "200100200001" : NO_PASSPORT);
			}
		}
		switch (key + " " + q.name) {
			case "000009 GL_AUTH_IDPW":
				return login(credentials(r), r);
			case "000010 GL_AUTH_AUTO":
				return loginAnswer(a, r.header("X-Passport"), r);
			case "000001 AUTH_USR_IDPW":
				return oldLogin(credentials(r));
			case "000012 AUTH_USR_AUTO":
				return xml(a.legacy ? "200100200016" : "000100200000", e("USR_INS_ID", a.insId), e("MGT_FLG", "0"),
						e("USR_ZED_ID", a.id));
			case "000011 GET_APL_MSG_BEF":
				return xml("030200070000", g("APL_MSG_RES_INF", e("APL_AGR_MSG", state.text("terms"))));
			case "000008 UPD_USR":
			case "000000 UPD_USR":
				a.agreed = "1".equals(q.get("USR_AGR_FLG"));
				return xml(key.equals("000008") ? "030100080000" : "000000090000");
			case "000008 AUTH_LCS":
			case "000011 AUTH_LCS":
				return xml("230200090103");
			case "000008 UPD_LCS_LNK":
				return xml("230200101001");
			case "000008 SHA_LCS":
				return shareLicence(a, q.get("LCS_INS_CD"));
			case "000008 GET_LCS_IMG":
				return licenceImages(a, q.child("REQ_LCS_LST"));
			case "000008 CTL_NAV_EXC":
				return xml("030200130000", g("NAV_RES_INF", e("NAV_USE_FLG", "0")));
			case "000008 GET_PROD":
				return products(a, true);
			case "000000 GET_PROD":
				return products(a, false);
			case "000008 VRFY_RCPT":
				return xml("130300155010");
			case "000000 REG_DVC_TKN":
				return xml("000100460000");
			case "000000 USR_LEV":
				a.deleted = true;
				state.revokePassports(a);
				return xml("000100430000");
			case "000000 REG_USE_RCD":
				return xml("000100530000");
			case "000000 UPD_DLR_INF_REF":
				return dealerRead(a, q.get("DLR_CNT_SEQ_NO"));
			case "000000 GET_VCL_INF":
				return vehicleInfo(a, q.get("LCS_INS_CD"));
			case "000000 REG_VCL_INF":
				return registerVehicle(a, q);
			case "000000 MGR_USR":
				return mergeOldUser(a, state.byInsId(q.get("OLD_USR_INS_ID")));
			case "000000 GET_RCV":
				return operatorInbox(a, "1".equals(q.get("USR_POL_FLG")));
			case "000000 GET_INFO":
				return infoList("INF_RES_INF", "000800070000", state.news);
			case "000000 GET_WHAT":
				return infoList("WHAT_RES_INF", "000800080000", state.whatsNew);
			case "000000 GET_SITE":
				return links();
			case "000000 GET_FAQ":
				return faq();
			case "000000 UPD_VCL_MILE":
				return mileage(a, q);
			case "000000 VEH_CLI_AUT":
				return headUnit(a, r);
			case "000004-SAU CHK_PER":
				return xml("020400010000", g("CHK_RES_INF",
						e("REG_FLG", a.name.isEmpty() || a.nationalId.isEmpty() ? "0" : "1")));
			case "000004-SAU REG_LOC":
				a.lat = q.get("USR_CUR_LAT");
				a.lon = q.get("USR_CUR_LON");
				return xml("000400020000");
			case "000002 GET_FRE_APL_MSG_BEF":
				return xml("000100520000", g("APL_MSG_RES_INF", e("APL_AGR_MSG", state.text("freeTerms"))));
			case "000002 AUTH_INF":
				return zeedVehicles(state.login(q.get("USR_ZED_ID"), q.get("USR_ZED_PW")));
			case "000002 GET_SA_APL_MSG_BEF":
				return vinTerms(q.get("USR_ZED_ID"), state.vehicle(q.get("VCL_IDN_NO")));
			case "000002 MGR_USR_SA":
				return mergeOldUser(state.login(q.get("USR_ZED_ID"), q.get("USR_ZED_PW")),
						state.byInsId(q.get("OLD_USR_INS_ID")));
			case "000014 AUTH_INF":
				return signUp(q);
			case "000014 AUTH_IQA":
				return nationalIdLookup(state.byNationalId(q.get("USR_PER_ID"), q.get("USR_TEL")));
			case "000014 CHK_REG_ZED_ID":
				return checkZeedId(q);
			case "000014 GET_AGR_MSG":
				return xml("020400140000", g("RES_APL_MSG", e("APL_AGR_MSG",
						Base64.getEncoder().encodeToString(state.text("extraTerms").getBytes(StandardCharsets.UTF_8)))));
			case "000000 GET_DLR_INF":
				return dealerInbox(a, q.get("REG_TYP"));
			case "000000 UPD_DVC_PSH_PRM":
				a.pushAllowed = "1".equals(q.get("DVC_PSH_PRM_FLG"));
				return xml("001700480000");
			default:
				return xml("100000002006");
		}
	}

	// ---- login

	/** {id, password} from "Authorization: GBOOK USR_ID=..;USR_PW=..". */
	private static String[] credentials(Req r) {
		Matcher m = Pattern.compile("GBOOK USR_ID=(.*);USR_PW=(.*)").matcher(r.header("Authorization"));
		return m.matches() ? new String[] {m.group(1), m.group(2)} : new String[] {"", ""};
	}

	private Resp login(String[] idPw, Req r) {
		Account a = state.login(idPw[0], idPw[1]);
		if (a == null || a.legacy) {
			return xml(LOGIN_NG);
		}
		if (!a.authCode.isEmpty()) {
			return xml(LOGIN_AUTH_CODE).header("X-Set-Authorization", "USR_ID=" + a.id + ";USR_PW=" + a.password);
		}
		return loginAnswer(a, state.issuePassport(a), r);
	}

	/** The login result: a forced update, terms to agree to (sent along), an optional update, or OK. */
	private String loginCode(Account a, Req r) {
		Matcher m = Pattern.compile("APL_VER=([0-9.]*)").matcher(r.header("X-Smartgbook"));
		String version = m.find() ? m.group(1) : "";
		return olderThan(version, state.minimumAppVersion) ? LOGIN_MUST_UPDATE : !a.agreed ? LOGIN_TOS
				: olderThan(version, state.latestAppVersion) ? LOGIN_UPDATE : LOGIN_OK;
	}

	/** Whether dotted version v is below min; never when min is "". */
	private static boolean olderThan(String v, String min) {
		String[] a = v.split("\\."), b = min.split("\\.");
		for (int i = 0; !min.isEmpty() && i < b.length; i++) {
			int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0, y = Integer.parseInt(b[i]);
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** Login answer: the user, every licence as an expired trial, and the service list. */
	private Resp loginAnswer(Account a, String passport, Req r) {
		StringBuilder lcs = new StringBuilder();
		String userEnd = null;
		for (Vehicle v : state.vehicles(a)) {
			String end = state.licenceEnd(v);
			userEnd = userEnd == null || end.compareTo(userEnd) < 0 ? end : userEnd;
			lcs.append(g("LCS_INF_DTL", e("LCS_INS_CD", v.lcsInsCd), e("LCS_CD", v.lcsCd), e("USR_ID_CNT", "1"),
					e("USR_ID_CNT_MAX", "1"), e("LCS_TYP", "01"), e("LCS_CRT_CD", "1"), e("LCS_VCL_MNT", "1"),
					e("LCS_CNT_CD", a.country), e("LCS_FST_LGN_FLG", "0"), e("LCS_ACT_EXP_FLG", "1"),
					g("EXP_DT_DTL", e("LCS_EXP_DT_TYP", "01"), e("LCS_EXP_DT", end), e("LCS_USE_FLG", "0")),
					g("EXP_DT_DTL", e("LCS_EXP_DT_TYP", "03"), e("LCS_EXP_DT", end), e("LCS_USE_FLG", "0")),
					e("VCL_IDN_NO", v.vin), e("BRD_CD", v.brand), e("LCS_CAR_NM", v.carName),
					e("LCS_VCL_IMG_PTH", "car_" + v.lcsInsCd + ".png"), e("VCL_KND", v.kind)));
		}
		if (userEnd == null) {
			userEnd = CenterState.isoAgo(86400000L);
		}
		String user = g("USR_INF", e("USR_INS_ID", a.insId), e("USR_CNT_CD", a.country), e("USR_ZED_ID", a.id),
				g("USR_EXP_DT_DTL", e("USR_EXP_DT_TYP", "01"), e("USR_EXP_DT", userEnd), e("USR_EXP_USE_FLG", "0")),
				g("USR_EXP_DT_DTL", e("USR_EXP_DT_TYP", "03"), e("USR_EXP_DT", userEnd), e("USR_EXP_USE_FLG", "0")));
		return xml(loginCode(a, r), g("GL_AUTH_RES_INF", user, a.agreed ? "" : e("APL_AGR_MSG", state.text("terms")),
				"<LCS_INF_LST>" + lcs + "</LCS_INF_LST>"), center.serviceList())
				.header("X-Set-Passport", passport).header("X-Set-Authorization", "USR_ID=" + a.id + ";USR_PW=" + a.password);
	}

	/** Login of the previous generation: only members not yet moved over get the migration code. */
	private Resp oldLogin(String[] idPw) {
		Account a = state.login(idPw[0], idPw[1]);
		if (a == null || !a.legacy) {
			return xml("200100110001");
		}
		return xml("200100110016", g("AUTH_RES_INF", e("USR_INS_ID", a.insId), e("MGT_FLG", "1"), e("USR_ZED_ID", a.id)));
	}

	/** Moves an old member's vehicles to a member and closes the old one (LT-083, LT-084). */
	private Resp mergeOldUser(Account to, Account old) {
		if (to == null || old == null || !old.legacy && old != to) {
			return xml("100100841001");
		}
		if (old != to) {
			for (String vin : old.vins) {
				if (!to.vins.contains(vin)) {
					to.vins.add(vin);
				}
			}
			old.vins.clear();
			old.deleted = true;
			state.revokePassports(old);
		}
		to.legacy = false;
		List<Vehicle> vs = state.vehicles(to);
		Vehicle v = vs.isEmpty() ? null : vs.get(0);
		return xml("000100840000", e("LCS_CD", v == null ? "" : v.lcsCd), e("LCS_INS_CD", v == null ? "" : v.lcsInsCd));
	}

	// ---- ZEED membership (service keys 000002, 000014)

	/**
	 * LT-054: the sign-up terms for a vehicle (0012). A vehicle of another signed-up member is already
	 * activated (1008); one of a member of the previous login gets that login as its initial ID (0014).
	 */
	private Resp vinTerms(String zeedId, Vehicle v) {
		Account owner = null;
		for (Account a : state.accounts) {
			owner = v != null && a.vins.contains(v.vin) && !a.deleted ? a : owner;
		}
		if (owner == null) {
			return xml("100100540001");
		} else if (owner.legacy) {
			return xml("000100540014", g("RES_SA_APL_MSG", e("USR_INI_ID", owner.id), e("USR_INI_PW", owner.password)));
		} else if (owner.isRegistered() && !owner.id.equals(zeedId)) {
			return xml("100100541008");
		}
		return xml("000100540012", g("RES_SA_APL_MSG", e("APL_AGR_MSG", state.text("terms"))));
	}

	private Resp zeedVehicles(Account a) {
		if (a == null) {
			return xml("100100551001");
		}
		return xml("000100550000", g("AUTH_RES_INF", vinList(a)));
	}

	private String vinList(Account a) {
		StringBuilder b = new StringBuilder();
		for (Vehicle v : state.vehicles(a)) {
			b.append(g("VIN_LST", e("VCL_IDN_NO", v.vin), e("VCL_CAR_NAM", v.carName), e("BRD_CD", v.brand),
					e("LCS_CD", v.lcsCd), e("LCS_INS_CD", v.lcsInsCd), e("LCS_FST_EXP_DT", state.licenceEnd(v)),
					e("LCS_ACT_EXP_FLG", "1"), e("OLD_USR_INS_ID", a.legacy ? a.insId : "")));
		}
		return b.toString();
	}

	/** LU-011: a new member id; an owner known by national id and phone gets it, else a new member. */
	private Resp signUp(Node q) {
		String id = q.get("USR_ZED_ID");
		String pw = q.get("USR_ZED_PW");
		if (id.isEmpty() || pw.isEmpty()) {
			return xml("120000112002");
		}
		if (state.account(id) != null) {
			return xml("120400110013");
		}
		state.signUp(id, pw, q.get("USR_PER_ID"), q.get("USR_TEL"));
		return xml("020400110000");
	}

	private Resp nationalIdLookup(Account a) {
		if (a == null) {
			return xml("220400121001");
		}
		return xml("020400120000", g("RES_APL_MSG", e("APL_AGR_MSG", state.text("terms")), vinList(a),
				e("USR_ZED_ID", a.id), e("USR_ZED_PW", a.password), e("TSC_REG_FLG", a.isRegistered() ? "1" : "0")));
	}

	private Resp checkZeedId(Node q) {
		Account a = state.account(q.get("USR_ZED_ID"));
		if (a != null && !a.nationalId.equals(q.get("USR_PER_ID"))) {
			return xml("120400131002");
		}
		return xml("020400130000", g("RES_ALJ_USR_INF", e("USR_FST_NAME", a == null ? "" : a.name),
				e("USR_MDL_NAME", ""), e("USR_LST_NAME", ""),
				e("USR_MAIL", a == null ? "" : a.mail), e("USR_ADR", ""), e("USR_TEL", a == null ? q.get("USR_TEL") : a.tel)));
	}

	// ---- licences and products (always unpaid)

	/** LI-023: REQ_LCS_LST holds LCS_INS_CD elements, sent escaped as text. */
	private Resp licenceImages(Account a, Node list) {
		StringBuilder b = new StringBuilder();
		Node codes = list == null ? new Node("") : list.kids.isEmpty() ? ServiceCenter.parseXml(list.text()) : list;
		for (Node n : codes.all("LCS_INS_CD")) {
			Vehicle v = state.byLicence(a, n.text());
			if (v != null) {
				b.append(g("LCS_IMG_DTL", e("LCS_INS_CD", v.lcsInsCd),
						e("LCS_VCL_IMG_URL", center.getBaseUrl() + "/img/car/" + v.lcsInsCd + ".png")));
			}
		}
		return xml("030200120000", g("RES_LCS_IMG", g("LCS_IMG_LST", b.toString())));
	}

	/** LI-022: a QR code (PNG, Base64) of the code of a licence the member holds, for another member to scan. */
	private Resp shareLicence(Account a, String lcsInsCd) {
		Vehicle v = state.byLicence(a, lcsInsCd);
		if (v == null) {
			return xml("230200111001");
		}
		try {
			BitMatrix m = new QRCodeWriter().encode(v.lcsCd, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return xml("030200110000", g("RES_SHA_LCS", e("LCS_QR", Base64.getEncoder().encodeToString(png.toByteArray()))));
		} catch (WriterException | IOException ex) {
			return xml("100000002003");
		}
	}

	/**
	 * The product list, each under its app-store item id (PLFM_SPEC). IS_AVBL_PURCH is always 2 (not
	 * purchasable): the app's purchase check stays in force.
	 */
	private Resp products(Account a, boolean perLicence) {
		StringBuilder conts = new StringBuilder();
		for (CenterState.Product p : state.products) {
			conts.append(g("APP_CONT", e("CONT_REF_ID", p.ref), e("PURCH_TYP", "1"), e("IS_AVBL_PURCH", "2"),
					e("APL_AVL_OF_DAY", ""), e("PARE_REF_ID", ""), e("CONT_NAM", p.name), e("CONT_SMRY", p.summary),
					e("CONT_REM", ""), e("PURCH_PTN", p.pattern), e(perLicence ? "LCS_BUY_OPT_MND" : "APL_BUY_OPT_MND", "0"),
					g("PRODS", g("PROD", e("PLFM_SPEC", p.ref), e("PROD_REF_ID", p.ref), e("PROD_NAM", p.name),
							e("PROD_SMRY", p.summary), e("PROD_REM", ""), e("APL_PRD_SUB_MSG", ""),
							e("APL_PRD_IMG_URI", center.getBaseUrl() + "/img/product.png"),
							e("APL_PRD_DSP_PRI", p.price), e("NUM_OF_DAYS", p.days)))));
		}
		String apps = g("APP_CONTS", conts.toString());
		if (!perLicence) {
			return xml("000100290000", g("PROD_RES_INF", apps));
		}
		StringBuilder b = new StringBuilder();
		for (Vehicle v : state.vehicles(a)) {
			b.append(g("LCS_INF", e("LCS_CD", v.lcsCd), e("LCS_INS_CD", v.lcsInsCd), apps));
		}
		return xml("030300140000", g("PROD_RES_INF", b.toString()));
	}

	// ---- vehicles

	private Resp vehicleInfo(Account a, String lcsInsCd) {
		Vehicle v = state.byLicence(a, lcsInsCd);
		if (v == null) {
			return xml("100100811001");
		}
		CenterState.Dealer d = v.dealer;
		return xml("000100810000", g("RES_VCL_INF", e("VCL_DA_CD", v.daCode), e("VCL_IDN_NO", v.vin),
				e("VCL_MDL_TYP", v.model), e("VCL_BDY_COL", v.color), e("VCL_CAR_NO", v.carNo), e("VCL_CAR_NM", v.carName),
				e("VCL_DVC_FLG", v.daCode.isEmpty() ? "0" : "1"), e("VCL_NEW_OLD_TYP", "1"), e("DLR_NAM", d.name),
				e("DLR_STR_NAM", d.store), e("DLR_STR_TEL", d.tel), e("DLR_STR_ADD", d.address), e("DLR_STF_NAM", d.staff),
				e("DLR_STF_TEL", d.staffTel), e("DLR_STF_NAM_2", ""), e("DLR_STF_TEL_2", "")));
	}

	private Resp registerVehicle(Account a, Node q) {
		Vehicle v = state.byLicence(a, q.get("LCS_INS_CD"));
		if (v == null) {
			return xml("100100821001");
		}
		Node cms = q.child("LCS_CMS_INF");
		if (cms != null && !cms.get("LCS_CAR_NM").isEmpty()) {
			v.carName = cms.get("LCS_CAR_NM");
		}
		if (cms != null && !cms.get("LCS_VCL_IMG").isEmpty()) {
			try {
				v.image = Base64.getMimeDecoder().decode(cms.get("LCS_VCL_IMG"));
			} catch (IllegalArgumentException ex) {
				return xml("100000002003");
			}
		}
		Node vcl = q.child("VCL_INF");
		if (vcl != null) {
			v.carNo = vcl.get("LCS_CAR_NO");
		}
		return xml("000100820000", g("RES_VCL_INF", e("LCS_VCL_IMG_PTH", "car_" + v.lcsInsCd + ".png")));
	}

	/** 14-LT-010: the head unit's distance (SND_TYP 2) is added to the odometer. */
	private Resp mileage(Account a, Node q) {
		for (Vehicle v : state.vehicles(a)) {
			if (!v.daCode.isEmpty() && v.daCode.equals(q.get("VCL_DA_CD"))) {
				if ("2".equals(q.get("SND_TYP"))) {
					v.odometer += Double.parseDouble(q.get("VCL_SND_DST"));
				}
				return xml("001400100000");
			}
		}
		return xml("201400101002");
	}

	/** VEH_CLI_AUT: "Realm <chip>" gets a random challenge; "Hmac <b64>" answers the last challenge. */
	private Resp headUnit(Account a, Req r) {
		String auth = r.header("X-G-Authorization");
		List<Vehicle> vs = state.vehicles(a);
		if (auth.startsWith("Realm ") && !vs.isEmpty() && !r.header("X-E-Authorization").isEmpty()) {
			byte[] b = new byte[16];
			random.nextBytes(b);
			String challenge = Base64.getEncoder().encodeToString(b);
			for (Vehicle v : vs) {
				v.chipChallenge = challenge;
			}
			return xml("001400210000").header("X-G-Authenticate", "Challenge " + challenge);
		}
		if (auth.startsWith("Hmac ")) {
			for (Vehicle v : vs) {
				if (v.chipChallenge != null && Base64.getDecoder().decode(auth.substring(5).trim()).length == 32) {
					v.chipChallenge = null;
					return xml("001400210000");
				}
			}
		}
		return xml("101400212008");
	}

	// ---- inboxes and lists

	/** xx-LT-051: the member's dealer messages of a regType; DLR_CNT_REF_FLG 0 counts as unread in the app. */
	private Resp dealerInbox(Account a, String regType) {
		StringBuilder b = new StringBuilder();
		for (Message m : state.dealerInbox) {
			if (m.account.equals(a.id) && m.regType.equals(regType)) {
				b.append(g("DLR_INF_LST", e("DLR_CNT_SEQ_NO", m.seq), e("DLR_CNT_TTL", m.title),
						e("DLR_CNT_SND_DT", CenterState.isoAgo(m.hoursAgo * 3600000L)),
						e("DLR_CNT_REF_FLG", m.read ? "1" : "0"), e("DLR_CNT_TEL", m.tel), e("DLR_CNT_MSG", m.message),
						e("DLR_CNT_IMG_URI", m.uri.isEmpty() ? "" : center.getBaseUrl() + m.uri)));
			}
		}
		return list("001700510000", "DLR_INF_RES_INF", b);
	}

	/** xx-LT-057: read mark of one message. */
	private Resp dealerRead(Account a, String seq) {
		for (Message m : state.dealerInbox) {
			if (m.account.equals(a.id) && String.valueOf(m.seq).equals(seq)) {
				m.read = true;
				return xml("001700570000");
			}
		}
		return xml("101700571001");
	}

	/** GET_RCV: all operator-sent destinations (then read), or when polling only those not yet polled. */
	private Resp operatorInbox(Account a, boolean polling) {
		StringBuilder b = new StringBuilder();
		int n = 0;
		for (Place p : state.operatorDestinations) {
			if (!p.account.equals(a.id) || polling && p.polled) {
				continue;
			}
			n++;
			b.append(g("USR_RCV_INF_LST", e("USR_RCV_CRE_DT", CenterState.isoAgo(
					p.hoursAgo * 3600000L)), e("USR_RCV_REF_FLG", p.read ? "1" : "0"),
					g("USR_RCV_DTL_LST", e("USR_RCV_SEQ_NO", p.seq), e("USR_RCV_ICN_ID", p.icon), e("USR_RCV_NAM", p.name),
							e("USR_RCV_ADR", p.address), e("USR_RCV_TEL", p.tel), e("USR_RCV_TXT", p.text),
							e("USR_RCV_LAT", p.lat), e("USR_RCV_LON", p.lon), e("USR_RCV_BY_WY_NO", ""),
							e("USR_RCV_DAT_KND", "1"), e("USR_RCV_URL", ""))));
			p.polled = true;
			p.read |= !polling;
		}
		if (n == 0) {
			return xml("200500051001");
		}
		return xml("000500050000", g("USR_RCV_RES_INF", e("USR_POS_DTM", "wgs"), e("USR_POS_UNT", "deg"),
				e("USR_RCV_INF_ALLNUM", n), b.toString()));
	}

	private Resp infoList(String block, String okCode, List<CenterState.Info> items) {
		StringBuilder b = new StringBuilder();
		for (CenterState.Info i : items) {
			b.append(g("CNT_INF_LST", e("CNT_INF_VEW_DT", CenterState.isoAgo(
					i.daysAgo * 86400000L)), e("CNT_INF_MSG", i.msg)));
		}
		return list(okCode, block, b);
	}

	/** A list answer: its items in block, or without items the not-found code (2…1001) of okCode. */
	private static Resp list(String okCode, String block, CharSequence items) {
		return items.length() == 0 ? xml("2" + okCode.substring(1, 8) + "1001") : xml(okCode, g(block, items.toString()));
	}

	private Resp links() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < state.links.size(); i++) {
			CenterState.Link l = state.links.get(i);
			b.append(g("CNT_RST_LST", e("CNT_RST_URI", center.getBaseUrl() + "/page/link?n=" + (i + 1)),
					e("CNT_RST_VEW_TTL", l.title), e("CNT_RST_VEW_MSG", l.msg)));
		}
		return list("000900150000", "SITE_RES_INF", b);
	}

	private Resp faq() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < state.faq.size(); i++) {
			CenterState.Faq f = state.faq.get(i);
			b.append(g("CNT_QA_LST", e("CNT_QA_QUE", f.q), e("CNT_QA_ANS", f.a),
					e("CNT_QA_URI", center.getBaseUrl() + "/page/faq?n=" + (i + 1)), e("CNT_QA_VEW_TTL", f.q)));
		}
		return list("000900140000", "FAQ_RES_INF", b);
	}

	// ---- service key 000015: JSON

	private Resp json(Req r, String sub) {
		Account a = state.byPassport(r.header("X-Passport"));
		if (sub.equals("RegistVehicleInformations")) {
			JsonObject in = JsonParser.parseString(r.body).getAsJsonObject();
			Vehicle v = a == null || !in.has("VIN") ? null : state.vehicle(in.get("VIN").getAsString().trim());
			String code = a == null ? "108000002002"
					: v == null || !a.vins.contains(v.vin) || !in.has("VehicleData") ? "108000000002" : LE_OK;
			return Resp.text(200, "application/json", "{\"ResultCode\":\"" + code + "\"}");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Vehicle v = state.vehicle(r.header("VIN"));
		String code = a == null ? "108000002002" : v == null || !a.vins.contains(v.vin) ? "108000000002" : LE_OK;
		if (code.equals(LE_OK) && sub.equals("drivingdata") && r.header("TargetMonthFrom").length() < 6) {
			code = "108000002002";
		} else if (code.equals(LE_OK)) {
			if (sub.equals("drivingdata")) {
				drivingData(v, r, out);
			} else if (sub.equals("vehiclestatus")) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (CenterState.Warning w : v.warnings) {
					list.add(map("WarningID", w.id, "WarningOccurTime", CenterState.ago("yyyyMMddHHmm", w.hoursAgo * 3600000L),
							"WarningTitleEN", w.titleEN, "WarningTitleAR", w.titleAR.isEmpty() ? w.titleEN : w.titleAR,
							"WarningInfoEN", w.infoEN, "WarningInfoAR", w.infoAR.isEmpty() ? w.infoEN : w.infoAR));
				}
				out.put("WarningInformation", java.util.Collections.singletonMap("WarningLists", list));
			} else if (sub.equals("drivingdatainit")) {
				CenterState.Trip last = lastTrip(v);
				// range: the remaining share of a 50 l tank at the vehicle's average km/l
				out.putAll(map("Timestamp", tripTime(last), "Brand", Integer.parseInt(v.brand), "CruisingDistance",
						Math.round(v.remainFuel / 100.0 * 50 * v.kmPerLitre), "RemainFuel", v.remainFuel,
						"AfterFuelConsumption", last == null ? v.kmPerLitre : last.kmPerLitre, "AfterFuelConsumptionUnit", 1,
						"OdoMeter", Math.round(v.odometer)));
			} else {
				code = "108000002007";
			}
		}
		out.put("ResultInformation", java.util.Collections.singletonMap("ResultCode", code));
		return Resp.text(200, "application/json", new Gson().toJson(out));
	}

	/** LE02: trips summed per day (TargetType 2, one month) or per month (TargetType 1). */
	private static void drivingData(Vehicle v, Req r, Map<String, Object> out) {
		boolean monthly = "2".equals(r.header("TargetType"));
		String from = r.header("TargetMonthFrom");
		String to = r.header("TargetMonthTo").isEmpty() ? from : r.header("TargetMonthTo");
		Map<String, double[]> sums = new TreeMap<String, double[]>();
		for (CenterState.Trip t : v.trips) {
			String slot = CenterState.ago(monthly ? "yyyyMMdd" : "yyyyMM", t.daysAgo * 86400000L);
			String month = slot.substring(0, 6);
			if (month.compareTo(from) < 0 || month.compareTo(to) > 0) {
				continue;
			}
			double[] s = sums.containsKey(slot) ? sums.get(slot) : new double[3];
			sums.put(slot, s);
			s[0] += t.km;
			s[1] += t.minutes;
			s[2] += t.kmPerLitre > 0 ? t.km / t.kmPerLitre : 0;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		double total = 0;
		for (Map.Entry<String, double[]> s : sums.entrySet()) {
			double[] d = s.getValue();
			list.add(map("MonthOrDay", Integer.parseInt(s.getKey()), "OdoMeter", Math.round(d[0]), "CruisingTime", d[1],
					"RefuelingFuelConsumption", d[2] > 0 ? Math.round(d[0] / d[2] * 10) / 10.0 : 0));
			total += s.getValue()[0];
		}
		out.putAll(map("Timestamp", tripTime(lastTrip(v)), "CruisingDistance", Math.round(total), "RemainFuel",
				v.remainFuel, "TargetType", monthly ? 2 : 1, "CruisingList", list));
	}

	private static CenterState.Trip lastTrip(Vehicle v) {
		CenterState.Trip last = null;
		for (CenterState.Trip t : v.trips) {
			last = last == null || t.daysAgo < last.daysAgo ? t : last;
		}
		return last;
	}

	private static long tripTime(CenterState.Trip t) {
		return System.currentTimeMillis() - (t == null ? 0 : t.daysAgo * 86400000L);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	// ---- XML writing

	private static Resp xml(String code, String... body) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SMGBML><RESULT>");
		b.append(e("RES_CD", code)).append("</RESULT>");
		for (String s : body) {
			b.append(s);
		}
		return Resp.text(200, "text/xml", b.append("</SMGBML>").toString());
	}

	static String e(String name, Object value) {
		return "<" + name + ">" + ServiceCenter.escape(String.valueOf(value)) + "</" + name + ">";
	}

	static String g(String name, String... inner) {
		StringBuilder b = new StringBuilder("<").append(name).append('>');
		for (String s : inner) {
			b.append(s);
		}
		return b.append("</").append(name).append('>').toString();
	}
}
