/*
 * Stand-in for the Azure blob storage account that the app's signature upload
 * (blob.AzureStorageManager, azure-storage-android) writes to, as a path-style endpoint
 * /blob/<container>/<blob name> with a shared access signature (service list key "signature-storage").
 * Creates containers and takes block blobs put in one request, kept in CenterState.blobs as
 * "<container>/<name>".
 */
package stubs.center;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubs.center.ServiceCenter.Req;
import stubs.center.ServiceCenter.Resp;

final class BlobStore {

	private final CenterState state;

	BlobStore(CenterState state) {
		this.state = state;
	}

	Resp handle(Req r) {
		String[] parts = r.path.substring("/blob/".length()).split("/", 2);
		String container = parts[0];
		String name = parts.length > 1 ? container + "/" + parts[1] : null;
		boolean head = r.method.equals("HEAD");
		if (!head && !r.method.equals("PUT") || container.isEmpty() || name == null && !r.param("restype").equals("container")) {
			return error(400, "InvalidUri");
		}
		// a shared access signature must come along, with the permission the request needs
		if (r.param("sig").isEmpty()) {
			return error(403, "AuthenticationFailed");
		} else if (!r.param("sp").contains(head ? "r" : name == null ? "c" : "w")) {
			return error(403, "AuthorizationPermissionMismatch");
		}
		if (head) {
			boolean found = name == null ? state.containers.contains(container) : state.blobs.containsKey(name);
			return found ? properties(200) : new Resp(404, "application/xml", new byte[0]);
		} else if (name == null) {
			return state.containers.add(container) ? properties(201) : error(409, "ContainerAlreadyExists");
		} else if (!state.containers.contains(container)) {
			return error(404, "ContainerNotFound");
		} else if (!r.header("x-ms-blob-type").equals("BlockBlob")) {
			return error(400, "InvalidHeaderValue");
		}
		state.blobs.put(name, r.raw);
		return properties(201);
	}

	/** An empty answer with the properties the client reads back. */
	private static Resp properties(int status) {
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		return new Resp(status, "application/octet-stream", new byte[0])
				.header("ETag", "\"0x" + Long.toHexString(System.nanoTime()).toUpperCase(Locale.US) + "\"")
				.header("Last-Modified", http.format(new Date()));
	}

	private static Resp error(int status, String code) {
		Resp resp = Resp.text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code
				+ "</Code><Message>" + code + "</Message></Error>");
		return resp.header("x-ms-error-code", code);
	}
}
