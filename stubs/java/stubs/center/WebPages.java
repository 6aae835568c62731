/*
 * Stand-in for the remote service center's web pages that the app's WebView screens open (spot
 * search, user info and sign-up forms, password reminder, privacy policy, FAQ and inbox detail,
 * ...) as plain HTML, and for its car and product images as small generated PNGs.
 * Pages talk back to the app through "app-api:?ifid=..." links, as the app expects.
 */
package stubs.center;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.center.CenterState.Account;
import stubs.center.CenterState.Vehicle;
import stubs.center.ServiceCenter.Req;
import stubs.center.ServiceCenter.Resp;

final class WebPages {

	private final CenterState state;

	WebPages(CenterState state) {
		this.state = state;
	}

	Resp handle(Req r) {
		if (r.path.startsWith("/img/")) {
			return image(r.path.substring("/img/".length()));
		}
		String key = r.path.substring("/page/".length());
		String p = r.header("X-Passport").isEmpty() ? r.param("p") : r.header("X-Passport");
		Account a = state.byPassport(p);
		boolean post = r.method.equals("POST");
		if (key.equals("11-M01")) {
			return spots(r.param("q"));
		} else if (key.equals("01-M16")) {
			if (a == null) {
				return signInFirst();
			}
			if (post) {
				state.revokePassport(p);
				return page("Remove device", para("This phone no longer signs in as " + a.id + ". Sign in again to use it."));
			}
			return page("Remove device", para("This phone signs in as " + a.id + ".")
					+ form(key, p, "", "Remove this phone"));
		} else if (key.equals("01-M11") || key.startsWith("01-M20-") || key.equals("10-M04") || key.startsWith("10-M10-")) {
			if (a == null) {
				return signInFirst();
			}
			if (post) {
				a.name = r.param("name");
				a.tel = r.param("tel");
				a.mail = r.param("mail");
				return page("User information", para("Saved."));
			}
			return page("User information", form(key, p, field("Name", "name", a.name) + field("Phone", "tel", a.tel)
					+ field("Mail", "mail", a.mail), "Save"));
		} else if (key.equals("01-M19") || key.equals("10-M07")) {
			return userEntry(r, key, p, a, post);
		} else if (key.equals("01-M18")) {
			return a == null ? signInFirst() : page("ID", para("Your ID: " + a.id) + callback("Close", "lt71"));
		} else if (key.equals("01-M22")) {
			return authCode(r, key, post);
		} else if (key.equals("01-M23")) {
			return passwordReminder(r, key, post);
		} else if (key.equals("10-M05") || key.equals("10-M06")) {
			return a == null ? signInFirst() : page("Share licence", para("This ID holds no licence that can be shared.")
					+ callback("Close", key.equals("10-M05") ? "lt64" : "lt65"));
		} else if (key.equals("10-M08")) {
			Vehicle v = a == null ? null : state.byLicence(a, r.param("lcs_ins_id"));
			if (v == null) {
				return signInFirst();
			}
			CenterState.Dealer d = v.dealer;
			return page("My dealer", para(d.name + " / " + d.store) + para(d.address) + para("Phone: " + d.tel)
					+ callback("Close", "lt72"));
		} else if (key.equals("14-M03")) {
			return page("Purchase", para("Product " + r.param("prod_ref_id") + " is not available for purchase.")
					+ callback("Close", "lt69", "pursflg", "0"));
		} else if (key.equals("privacy")) {
			return page("Privacy policy", para(state.text("ar".equals(r.param("lang")) ? "privacyAR" : "privacyEN")));
		} else if (key.equals("faq") || key.equals("link")) {
			int n = Integer.parseInt("0" + r.param("n").replaceAll("\\D", "")) - 1;
			if (key.equals("faq") && n >= 0 && n < state.faq.size()) {
				return page(state.faq.get(n).q, para(state.faq.get(n).a));
			}
			if (key.equals("link") && n >= 0 && n < state.links.size()) {
				return page(state.links.get(n).title, para(state.links.get(n).msg));
			}
		} else if (key.startsWith("31-M02-") || key.startsWith("32-M02-")) {
			return page("Service appointment", para(state.text("appointment")));
		} else if (state.texts.containsKey(key)) {
			return page("Information", para(state.text(key)));
		}
		Resp none = page("Not found", para("No such page."));
		none.status = 404;
		return none;
	}

	/** Sign-up (no passport) or personal info of the signed-in member; ends with the lu41 callback. */
	private Resp userEntry(Req r, String key, String p, Account a, boolean post) {
		String error = "";
		if (post && a != null) {
			a.name = r.param("name");
			a.nationalId = r.param("personalid");
			a.tel = r.param("tel");
			return page("User information", para("Saved.") + callback("Continue", "lu41", "btnid", "1", "userid", a.id,
					"password", a.password, "inuserid", a.insId, "zeedregisteredflg", "1"));
		}
		if (post) {
			String id = r.param("userid");
			String pw = r.param("password");
			if (id.isEmpty() || pw.length() < 6) {
				error = "Enter an ID and a password of 6 or more characters.";
			} else if (state.account(id) != null) {
				error = "This ID is already in use.";
			} else {
				Account owner = state.signUp(id, pw, r.param("personalid"), r.param("tel"));
				owner.name = r.param("name");
				// a new ID is confirmed with a code sent to the phone (the authentication-code page, 01-M22)
				owner.authCode = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
				return page("Sign up", para("Your ID " + id + " is ready. A code is sent to " + owner.tel + ".")
						+ callback("Continue", "lu41", "btnid", "1", "userid", id, "password", pw, "inuserid", owner.insId,
						"zeedregisteredflg", "0"));
			}
		}
		String fields = field("Name", "name", a == null ? r.param("name") : a.name)
				+ field("National ID", "personalid", a == null ? r.param("personalid") : a.nationalId)
				+ field("Phone", "tel", a == null ? r.param("tel") : a.tel);
		if (a == null) {
			fields = field("ID", "userid", r.param("userid")) + "<p>Password <input type=\"password\" name=\"password\"></p>"
					+ fields;
		}
		return page(a == null ? "Sign up" : "User information",
				(error.isEmpty() ? "" : para(error)) + form(key, p, fields, a == null ? "Sign up" : "Save"));
	}

	/** The code the member of usr_id was sent: the right one clears it, and the app signs in again (lt73). */
	private Resp authCode(Req r, String key, boolean post) {
		Account a = state.account(r.param("usr_id"));
		if (a != null && !a.authCode.isEmpty() && !(post && a.authCode.equals(r.param("code")))) {
			return page("Authentication code", para(post ? "The code is wrong." : "Enter the code that was sent to you.")
					+ form(key, "", "<input type=\"hidden\" name=\"usr_id\" value=\"" + ServiceCenter.escape(a.id) + "\">"
					+ field("Code", "code", ""), "Send"));
		}
		if (a != null) {
			a.authCode = "";
		}
		return page("Authentication code", para(post ? "The code is accepted." : "No authentication code is needed for this ID.")
				+ callback("Continue", "lt73", "btn", "2"));
	}

	private Resp passwordReminder(Req r, String key, boolean post) {
		String msg = "Enter your ID, national ID and phone, and a new password.";
		if (post) {
			Account a = state.account(r.param("userid"));
			if (a != null && a.nationalId.equals(r.param("personalid")) && a.tel.equals(r.param("tel"))
					&& r.param("password").length() >= 6) {
				a.password = r.param("password");
				state.revokePassports(a);
				return page("Password", para("The password is changed.") + callback("Close", "lt66"));
			}
			msg = "These details do not match an ID, or the password is shorter than 6 characters.";
		}
		return page("Password", para(msg) + form(key, "", field("ID", "userid", "") + field("National ID", "personalid", "")
				+ field("Phone", "tel", "") + "<p>New password <input type=\"password\" name=\"password\"></p>", "Change"));
	}

	private Resp spots(String q) {
		StringBuilder b = new StringBuilder("<form method=\"get\"><input name=\"q\" value=\"" + ServiceCenter.escape(q)
				+ "\"><input type=\"submit\" value=\"Search\"></form>");
		for (CenterState.Place s : state.spots) {
			if (!(s.name + " " + s.address).toLowerCase().contains(q.toLowerCase())) {
				continue;
			}
			b.append("<div>").append(para(s.name + " - " + s.address));
			for (String navi : new String[] {"1", "2"}) {
				b.append(callback(navi.equals("1") ? "Car navigation" : "Phone navigation", "lt61_2", "navi", navi, "name",
						s.name, "address", s.address, "tel", s.tel, "lat", String.valueOf(s.lat), "lon", String.valueOf(s.lon)));
			}
			b.append("</div>");
		}
		return page("Spot search", b.toString());
	}

	private Resp signInFirst() {
		return page("Sign in", para("Sign in to the app first."));
	}

	// ---- HTML

	private static Resp page(String title, String body) {
		String t = ServiceCenter.escape(title);
		return Resp.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + t + "</title></head><body><h3>" + t
				+ "</h3>" + body + "</body></html>");
	}

	private static String para(String text) {
		return "<p>" + ServiceCenter.escape(text).replace("\n", "<br>") + "</p>";
	}

	/** A POST form back to this page; the passport travels in a hidden field, as WebView drops headers. */
	private static String form(String key, String passport, String fields, String button) {
		return "<form method=\"post\" action=\"/page/" + key + "\"><input type=\"hidden\" name=\"p\" value=\""
				+ ServiceCenter.escape(passport) + "\">" + fields + "<input type=\"submit\" value=\"" + button
				+ "\"></form>";
	}

	private static String field(String label, String name, String value) {
		return "<p>" + label + " <input name=\"" + name + "\" value=\"" + ServiceCenter.escape(value) + "\"></p>";
	}

	private static String callback(String label, String ifid, String... params) {
		StringBuilder url = new StringBuilder("app-api:?ifid=").append(ifid);
		for (int i = 0; i + 1 < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return "<p><a href=\"" + ServiceCenter.escape(url.toString()) + "\">" + label + "</a></p>";
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- images

	private Resp image(String name) {
		if (!name.endsWith(".png")) {
			return Resp.text(404, "text/plain", "not found");
		}
		if (name.startsWith("car/")) {
			String code = name.substring(4, name.length() - 4);
			for (Vehicle v : state.vehicles) {
				if (v.lcsInsCd.equals(code) && v.image != null) {
					return new Resp(200, "image/jpeg", v.image);
				}
			}
		}
		return new Resp(200, "image/png", png(120, 60, name.hashCode()));
	}

	/** A plain PNG: a light background with a coloured band whose colour comes from seed. */
	static byte[] png(int w, int h, int seed) {
		byte[] raw = new byte[(w * 3 + 1) * h];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				boolean band = y > h / 3 && y < h * 5 / 6 && x > w / 8 && x < w * 7 / 8;
				raw[i++] = (byte) (band ? 0x40 + (seed & 0x7f) : 0xee);
				raw[i++] = (byte) (band ? 0x40 + (seed >> 8 & 0x7f) : 0xee);
				raw[i++] = (byte) (band ? 0x40 + (seed >> 16 & 0x7f) : 0xee);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
				.put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
