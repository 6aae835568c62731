/*
 * Stand-in for the remote service center's data: the accounts, vehicles, inboxes and texts it
 * holds, and the passports it has issued. Loaded from stubs/data/center.json; kept in memory only.
 */
package stubs.center;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** The center's in-memory state. Callers hold its monitor while they read or change it. */
public final class CenterState {

	/** A member of the center; an owner with an empty id has vehicles but no app account yet. */
	public static final class Account {
		public String id = "", password = "", insId = "", name = "", nationalId = "", tel = "";
		public String country = "SAU", mail = "";
		public boolean agreed, legacy, deleted, pushAllowed = true;
		/** A code the member was sent and must enter on the authentication-code page before signing in; "" if none. */
		public String authCode = "";
		public List<String> vins = new ArrayList<String>();
		String lat = "", lon = "";

		public boolean isRegistered() {
			return id.length() > 0 && !deleted;
		}

		/** The position the member's phone last sent (REG_LOC), "lat,lon"; "," if none. */
		public String lastPosition() {
			return lat + "," + lon;
		}
	}

	public static final class Vehicle {
		public String vin = "", lcsInsCd = "", lcsCd = "", carName = "", carNo = "", brand = "1", kind = "11";
		public String daCode = "", model = "", color = "", trialEnd = "";
		public double odometer, kmPerLitre;
		public int remainFuel;
		Dealer dealer = new Dealer();
		List<Trip> trips = new ArrayList<Trip>();
		List<Warning> warnings = new ArrayList<Warning>();
		transient byte[] image;
		transient String chipChallenge;
	}

	static final class Dealer {
		String name = "", store = "", tel = "", address = "", staff = "", staffTel = "";
	}

	static final class Trip {
		int daysAgo;
		double km, minutes, kmPerLitre;
	}

	static final class Warning {
		String id = "", titleEN = "", infoEN = "", titleAR = "", infoAR = "";
		int hoursAgo;
	}

	/** A dealer inbox message; regType "1" dealer notices, "2" campaigns. */
	static final class Message {
		String account = "", regType = "1", title = "", message = "", tel = "", uri = "";
		int hoursAgo, seq;
		boolean read;
	}

	/** A place: operator-sent destination or spot. */
	static final class Place {
		String account = "", name = "", address = "", tel = "", text = "", icon = "1";
		double lat, lon;
		int hoursAgo, seq;
		boolean read, polled;
	}

	static final class Faq {
		String q = "", a = "";
	}

	static final class Info {
		String msg = "";
		int daysAgo;
	}

	static final class Link {
		String title = "", msg = "";
	}

	/** A product; ref is also its item id in the app store, pattern the app's purchase pattern (PURCH_PTN). */
	static final class Product {
		String ref = "", name = "", summary = "", price = "", days = "", pattern = "50";
	}

	List<Account> accounts = new ArrayList<Account>();
	List<Vehicle> vehicles = new ArrayList<Vehicle>();
	List<Message> dealerInbox = new ArrayList<Message>();
	List<Place> operatorDestinations = new ArrayList<Place>();
	List<Place> spots = new ArrayList<Place>();
	List<Faq> faq = new ArrayList<Faq>();
	List<Info> news = new ArrayList<Info>();
	List<Info> whatsNew = new ArrayList<Info>();
	List<Link> links = new ArrayList<Link>();
	List<Product> products = new ArrayList<Product>();
	Map<String, String> texts = new HashMap<String, String>();
	/** Blob storage (BlobStore): container names, and blobs by "<container>/<name>". */
	transient Set<String> containers = new HashSet<String>();
	public transient Map<String, byte[]> blobs = new LinkedHashMap<String, byte[]>();
	/** App versions (APL_VER) below latest are offered an update at login, below minimum must update; "" for none. */
	public String latestAppVersion = "", minimumAppVersion = "";

	/** Issued passports, kept while the JVM runs: a phone stays signed in when the stand-in restarts. */
	private static final Map<String, String> passports = new LinkedHashMap<String, String>();
	private transient SecureRandom random;

	/** Reads the data file; a missing list in it stays empty. */
	public static CenterState load(Path file) throws IOException {
		CenterState s;
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(in, CenterState.class);
		}
		s.random = new SecureRandom();
		int seq = 0;
		for (Message m : s.dealerInbox) {
			m.seq = ++seq;
		}
		for (Place p : s.operatorDestinations) {
			p.seq = ++seq;
		}
		return s;
	}

	/** A data file of the stand-ins: stubs/data/(name) here or above. */
	public static Path findData(String name) {
		Path dir = Paths.get("").toAbsolutePath();
		while (dir != null) {
			Path p = dir.resolve("stubs/data/" + name);
			if (Files.isRegularFile(p)) {
				return p;
			}
			dir = dir.getParent();
		}
		return Paths.get("stubs/data/" + name);
	}

	public Account account(String id) {
		for (Account a : accounts) {
			if (a.isRegistered() && a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The account with this id and password, or null; deleted accounts never match. */
	public Account login(String id, String password) {
		Account a = account(id);
		return a != null && a.password.equals(password) ? a : null;
	}

	Account byInsId(String insId) {
		for (Account a : accounts) {
			if (!a.deleted && a.insId.length() > 0 && a.insId.equals(insId)) {
				return a;
			}
		}
		return null;
	}

	Account byNationalId(String nationalId, String tel) {
		for (Account a : accounts) {
			if (!a.deleted && a.nationalId.length() > 0 && a.nationalId.equals(nationalId)
					&& (tel == null || a.tel.equals(tel))) {
				return a;
			}
		}
		return null;
	}

	public String issuePassport(Account a) {
		byte[] b = new byte[24];
		random.nextBytes(b);
		String p = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
		passports.put(p, a.insId);
		return p;
	}

	/** The live account a passport was issued to, or null. */
	public Account byPassport(String passport) {
		String insId = passport == null ? null : passports.get(passport.trim());
		Account a = insId == null ? null : byInsId(insId);
		return a != null && a.isRegistered() ? a : null;
	}

	void revokePassport(String passport) {
		passports.remove(passport);
	}

	void revokePassports(Account a) {
		passports.values().removeIf(v -> v.equals(a.insId));
	}

	/** Adds a member with a new internal id. */
	/** A new member id: the owner known by national id and phone takes it, else a new member. */
	Account signUp(String id, String password, String nationalId, String tel) {
		Account owner = byNationalId(nationalId, tel);
		if (owner == null || owner.isRegistered()) {
			return addAccount(id, password, nationalId, tel);
		}
		owner.id = id;
		owner.password = password;
		return owner;
	}

	Account addAccount(String id, String password, String nationalId, String tel) {
		Account a = new Account();
		a.id = id;
		a.password = password;
		a.nationalId = nationalId;
		a.tel = tel;
		// the app reads the member's country from the third letter of the internal id
		String format = "ME" + a.country.substring(0, 1).toLowerCase(Locale.US) + "#%08d";
		int n = accounts.size() + 1;
		while (byInsId(String.format(Locale.US, format, n)) != null) {
			n++;
		}
		a.insId = String.format(Locale.US, format, n);
		accounts.add(a);
		return a;
	}

	/** An operator sends a member a destination: listed first, unread, not yet polled. */
	public void sendDestination(String accountId, String name, String address, String tel, double lat, double lon) {
		Place p = new Place();
		p.account = accountId;
		p.name = name;
		p.address = address;
		p.tel = tel;
		p.lat = lat;
		p.lon = lon;
		p.seq = dealerInbox.size() + operatorDestinations.size() + 1;
		operatorDestinations.add(0, p);
	}

	public Vehicle vehicle(String vin) {
		for (Vehicle v : vehicles) {
			if (v.vin.equals(vin)) {
				return v;
			}
		}
		return null;
	}

	Vehicle byLicence(Account a, String lcsInsCd) {
		for (Vehicle v : vehicles(a)) {
			if (v.lcsInsCd.equals(lcsInsCd)) {
				return v;
			}
		}
		return null;
	}

	List<Vehicle> vehicles(Account a) {
		List<Vehicle> list = new ArrayList<Vehicle>();
		for (String vin : a.vins) {
			Vehicle v = vehicle(vin);
			if (v != null) {
				list.add(v);
			}
		}
		return list;
	}

	String text(String key) {
		String t = texts.get(key);
		return t == null ? "" : t;
	}

	/** The end of a vehicle's trial licence: its data date, never later than a day ago. */
	String licenceEnd(Vehicle v) {
		long dayAgo = System.currentTimeMillis() - 86400000L;
		long end = dayAgo;
		try {
			end = Math.min(dayAgo, iso().parse(v.trialEnd).getTime());
		} catch (Exception e) {
			// no date in the data: a day ago
		}
		return iso().format(new Date(end));
	}

	static SimpleDateFormat iso() {
		return utc("yyyy-MM-dd'T'HH:mm:ss'Z'");
	}

	/** A server date (UTC) the given time ago. */
	static String isoAgo(long millisAgo) {
		return iso().format(new Date(System.currentTimeMillis() - millisAgo));
	}

	static String ago(String pattern, long millisAgo) {
		return utc(pattern).format(new Date(System.currentTimeMillis() - millisAgo));
	}

	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}
}
