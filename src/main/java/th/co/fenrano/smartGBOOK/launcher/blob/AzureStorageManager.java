/*
 * Uploads a stream as a block blob into the "signature" container of an Azure storage account. The
 * account's connection string comes from the service key entry "signature-storage", attribute
 * "TEXT". uploadFile gets a fresh container reference from getContainer on every call, creates the
 * container if it is missing, and then writes the blob under the given name.
 */
package th.co.fenrano.smartGBOOK.launcher.blob;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.InputStream;

import th.co.fenrano.smartGBOOK.launcher.net.ServiceKey;

public class AzureStorageManager {




    private static final String STORAGE_CONNECTION_STRING_DEBUG = "DefaultEndpointsProtocol=https;" +
            "AccountName=YOUR_DEBUG_ACCOUNT_NAME;" +
            "AccountKey=YOUR_DEBUG_ACCOUNT_KEY;" +
            "EndpointSuffix=core.windows.net";

    private static final String STORAGE_CONNECTION_STRING_RELEASE = "DefaultEndpointsProtocol=https;" +
            "AccountName=YOUR_RELEASE_ACCOUNT_NAME;" +
            "AccountKey=YOUR_RELEASE_ACCOUNT_KEY;" +
            "EndpointSuffix=core.windows.net";

    private static final String CONTAINER_NAME = "signature";


    /**
     * Builds a new container reference from the connection string of the service list (key
     * "signature-storage") on every call; nothing is cached between uploads.
     */
    private static CloudBlobContainer getContainer() throws Exception {
        CloudStorageAccount account = CloudStorageAccount.parse(ServiceKey.getInstance().getServiceKeyAttr("signature-storage", "TEXT"));
        CloudBlobClient blobClient = account.createCloudBlobClient();
        CloudBlobContainer container = blobClient.getContainerReference(CONTAINER_NAME);
        return container;
    }

    /**
     * length is passed to the SDK as the number of bytes to read from inputStream. It should match
     * what the stream actually holds.
     */
    public static void uploadFile(String fileName, InputStream inputStream, int length) throws Exception {

        CloudBlobContainer container = getContainer();
        // Creating the container before each upload keeps the first upload to a fresh account from
        // failing. On later calls it only costs an extra service round trip.
        container.createIfNotExists();

        CloudBlockBlob blob = container.getBlockBlobReference(fileName);
        blob.upload(inputStream, length);
    }
}
