/*
 * Uploads a chat attachment to a storage server and then posts a chat message that points to it.
 * createUploadTask wraps the work in a callable that calls uploadFile. On first use, uploadFile
 * runs signIn, which in turn runs fetchToken. It then turns the file into bytes, posts them to the
 * storage URL and reads the errcode of the XML reply. The nonce, token and storage URL are kept in
 * fields and reused by later uploads until the server answers code 3, which refreshes the token
 * and retries. Results go back through the UploadStatus passed down the chain, and the task uses
 * it either to mark the stored message failed or to build and post the message tag.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import app.chat.ChatFragment.MessageType;
import app.chat.model.Conversation;
import app.chat.model.Message;
import app.chat2.LocationHelper;
import app.executor.FixedPoolExecutor;
import app.task.TaskHandler;
import app.util.ImageUtils;
import app.util.MessageTagFormatter;
import app.util.MiscUtils;

import com.meldalix.android.MeldalixApplication;

import events.MediaEvent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model2.UploadStatus;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChatUploader extends MeldalixNetworker {

    /**
     * Set from a successful sign-in reply and hashed with the password to form the authkey in
     * fetchToken; if this or token is null, uploadFile signs in again.
     */
    private String nonce;
    /**
     * Token endpoint taken from the sign-in reply; fetchToken requests this URL.
     */
    private String getTokenUrl;
    /**
     * Assigned inside signIn's buildUrl call, as the server URL followed by "signin/".
     */
    private String signinUrl;
    /**
     * Sent as the "token" query parameter of every upload, and cleared when a token request
     * returns a status other than 1.
     */
    private String token;
    /**
     * Base of the upload endpoint; uploadFile appends "file/put/" to it.
     */
    private String storageUrl;

    /**
     * Set to true while a task or thumbnail upload runs, reset on the task's exit paths, and read
     * through isUploading.
     */
    private boolean uploading;
    /**
     * Parsed from the expiretime attribute of a successful token reply.
     */
    private long tokenExpireTime;

    /**
     * Every request from this class, including the inherited executeGet, uses this client with
     * 60-second connect, write and read timeouts.
     */
    public ChatUploader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);

        client = builder.build();
    }


    /**
     * On success, fills uploadStatus with the returned URL and the original file string. On
     * failure, flags it and usually stores the local path, so the caller can save that path as the
     * message's file URL. Errors from parsing the reply escape as exceptions rather than flags.
     */
    private void uploadFile(
            MessageType messageType,
            String file,
            long messageDbId,
            String folder,
            Conversation conversation,
            UploadStatus uploadStatus,
            String mimeType,
            Uri uri
    ) throws IOException, ParserConfigurationException, SAXException {

        // Signing in also fetches a token, so one call fills nonce, getTokenUrl, token and
        // storageUrl, or flags uploadStatus with the server's error code.
        if (nonce == null || token == null) {
            signIn(
                    Long.toString(MeldalixApplication.getInstance().getCurrentUser().getId()),
                    Integer.toString(MeldalixApplication.getInstance().getSessionPrefs().getNetworkId()),
                    uploadStatus
            );
        }

        //stop here if signing in or an earlier attempt has already failed
        if (uploadStatus.isFlagged()) {
            if (uploadStatus.getErrorMessage() != null) {
                Log.d("Chat5", "Meldalix response error " + messageDbId + " " + uploadStatus.getErrorMessage());
            }
            // Records the file so the task can save it on the failed message.
            uploadStatus.setFileName(file);
            return;
        }

        File sourceFile = new File(file);
        byte[] filebyteArray = null;

        // Images and thumbnails are re-encoded as JPEG at quality 70. Files, voice messages and
        // videos are sent as raw bytes in the block below.
        if (messageType == MessageType.IMAGE || messageType == MessageType.THUMBNAIL) {
            Bitmap source = BitmapFactory.decodeFile(sourceFile.getPath());

            //if it is a thumb, set the image to the thumbnail
            if (messageType == MessageType.THUMBNAIL) {
                // For a thumbnail, file is a video path, and the frame made here replaces the
                // bitmap decoded above.
                source = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                source.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                filebyteArray = bos.toByteArray();

                bos.close();
            } else {
                //if the file cannot be decoded from the filepath, open it through the content resolver
                if (source == null) {

                    // When the string does not decode as a path, it is parsed as a content URI and
                    // opened read-only through the content resolver.
                    ParcelFileDescriptor parcelFileDescriptor = MeldalixApplication.getInstance().getContentResolver().openFileDescriptor(Uri.parse(file), "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    if (fileDescriptor != null) {
                        source = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    } else {
                        // Used only when the descriptor yields no FileDescriptor; the path is then
                        // parsed as a URI and loaded through MediaStore.
                        source = MediaStore.Images.Media.getBitmap(MeldalixApplication.getInstance().getContentResolver(), Uri.parse(sourceFile.getAbsolutePath()));
                    }
                    parcelFileDescriptor.close();

                } else {
                    // Orientation is corrected only for bitmaps decoded from a path, not for those
                    // loaded through the content resolver.
                    source = ImageUtils.correctOrientation(source, sourceFile.getPath());
                }

                //scale down
                source = scaleBitmap(source, 2000, true);

                //compress
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                filebyteArray = stream.toByteArray();
                stream.flush();
                stream.close();
            }
        }

        // The byte array is sized from the length of the file path in every case. For FILE,
        // though, the bytes are read from uri through the content resolver, so both must name the
        // same content.
        if (messageType == MessageType.FILE || messageType == MessageType.VOICE_MESSAGE || messageType == MessageType.VIDEO_MESSAGE) {

            FileInputStream fis = null;
            ParcelFileDescriptor parcelFileDescriptor = null;

            try {
                //read bytes from file
                int size = (int) sourceFile.length();
                filebyteArray = new byte[size];

                if (messageType == MessageType.FILE) {

                    parcelFileDescriptor = MeldalixApplication.getInstance().getContentResolver().openFileDescriptor(uri, "r");
                    fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                } else {
                    fis = new FileInputStream(sourceFile);
                }

                if (messageType == MessageType.VIDEO_MESSAGE) {
                    BufferedInputStream buffered = new BufferedInputStream(fis);
                    buffered.read(filebyteArray, 0, size);
                    buffered.close();

                } else {
                    fis.read(filebyteArray);
                }

            } catch (Exception e) {
                Log.d("Chat5", "Parsing to byte array failed with " + messageDbId + " " + e.getMessage());
                uploadStatus.setFlagged(true);
                uploadStatus.setFileName(sourceFile.getPath());
                return;

            } finally {
                if (fis != null) {
                    fis.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            }
        }

        // Only images and thumbnails get IMAGE_JPEG; every other type, voice included, is sent as
        // FILE_DOC.
        MediaType mediaType = FILE_DOC;

        if (messageType == MessageType.IMAGE || messageType == MessageType.THUMBNAIL) {
            mediaType = IMAGE_JPEG;
        }

        RequestBody body = RequestBody.create(mediaType, filebyteArray);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        // The "name" parameter carries only an extension: .jpg for images and thumbnails, .mp4 for
        // video, and .doc otherwise, voice messages included.
        String suffix = ".doc";

        if (messageType == MessageType.IMAGE || messageType == MessageType.THUMBNAIL) {
            suffix = ".jpg";
        } else if (messageType == MessageType.VIDEO_MESSAGE) {
            suffix = ".mp4";
        }

        parameters.put("name", suffix);
        parameters.put("folder", folder);
        // Kept apart so that a failed token refresh can be copied into the caller's status in one
        // step.
        UploadStatus failureUploadStatus = new UploadStatus();

        Response response;
        // The database id and conversation are recorded on both the success and the failure path
        // of the POST.
        try {
            Request request = new Request.Builder().url(buildUrl(storageUrl + "file/put/", parameters)).post(body).build();
            response = client.newCall(request).execute();
            uploadStatus.setMessageDbId(messageDbId);
            uploadStatus.setConversation(conversation);

        } catch (Exception e) {
            uploadStatus.setFlagged(true);
            uploadStatus.setMessageDbId(messageDbId);
            uploadStatus.setConversation(conversation);
            uploadStatus.setFileName(sourceFile.getPath());
            Log.d("Chat5", "Upload image failed with dbId " + messageDbId + " " + e.getMessage());
            return;
        }

        // The body is parsed as XML, and the first child of the document is read as the root.
        String content = response.body().string();

        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document document = builder.parse(new InputSource(new ByteArrayInputStream(content.getBytes("UTF-8"))));
        Node root = document.getChildNodes().item(0);
        // An errcode of 1 carries the download URL in geturl. A value of 3 leads to a token
        // refresh and a retry. Any other value is recorded through markFailed with an empty
        // message.
        int status = Integer.parseInt(root.getAttributes().getNamedItem("errcode").getNodeValue());

        if (status == 1) {
            String url = root.getAttributes().getNamedItem("geturl").getNodeValue();
            uploadStatus.setUrl(url);
            uploadStatus.setFileName(file);

        } else if (status == 3) {
            // Reuses the current nonce to get a new token, then calls uploadFile again from the
            // start, so the file is read and encoded once more.
            fetchToken(failureUploadStatus);

            if (!failureUploadStatus.isFlagged()) {
                uploadFile(messageType, file, messageDbId, folder, conversation, uploadStatus, mimeType, uri);
            } else {
                uploadStatus.copyFrom(failureUploadStatus);
                uploadStatus.setFileName(sourceFile.getPath());
            }
        } else {
            markFailed(uploadStatus, "", status);
            uploadStatus.setFileName(sourceFile.getPath());
        }
    }

    /**
     * Keeps the aspect ratio while fitting both sides within maxSize. A ratio above 1 returns the
     * same object, so a 1000x500 bitmap with maxSize 2000 (ratio 2) is not enlarged. A ratio of
     * exactly 1 still builds a new bitmap of the same size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxSize, boolean filter) {
        float ratio = Math.min(
                maxSize / bitmap.getWidth(),
                maxSize / bitmap.getHeight());
        int width = Math.round(ratio * bitmap.getWidth());
        int height = Math.round(ratio * bitmap.getHeight());
        if (ratio > 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * Nothing runs until the executor calls the returned callable. filename, fileSize, mimeType
     * and mediaDuration only feed the message tag built after a successful upload.
     */
    public FixedPoolExecutor.EventCallable createUploadTask(
            MessageType messageType,
            String file,
            long dbId,
            String folder,
            Conversation conversation,
            TaskHandler handler,
            String filename,
            Long fileSize,
            String mimeType,
            Integer mediaDuration,
            String time,
            Uri uri) {

        return new FixedPoolExecutor.EventCallable(handler) {
            @Override
            public UploadStatus call() {
                UploadStatus uploadStatus = new UploadStatus();
                String meldalixMessage = null;

                try {
                    uploading = true;
                    uploadFile(messageType, file, dbId, folder, conversation, uploadStatus, mimeType, uri);
                    Log.d("ChatUpload", "uploaded");

                    uploading = false;

                    // The stored message is looked up by its database id and saved again on both
                    // outcomes.
                    Message message = MeldalixApplication.getInstance().getMessageStore().getMessage(dbId);

                    if (uploadStatus.isFlagged()) {
                        // Status 99 marks the message as failed, and its file URL becomes the
                        // local path kept in the status.
                        message.setStatus(99);
                        message.setFileUrl(uploadStatus.getFileName());

                        MeldalixApplication.getInstance().getMessageStore().saveMessage(message);
                        uploading = false;
                        Log.d("ChatUpload", "Send image failed with dbId " + message.getMessageId() + " " + uploadStatus.getErrorMessage());

                    } else {
                        Log.d("ChatUpload", "succeeded");

                        // Each type gets its own tag format; the image tag takes only the URL.
                        if (messageType == MessageType.IMAGE) {
                            String picUrl = uploadStatus.getUrl();
                            meldalixMessage = ImageUtils.picTag(picUrl);

                        } else if (messageType == MessageType.FILE) {
                            meldalixMessage = MessageTagFormatter.fileTag(uploadStatus.getUrl(), filename, fileSize, mimeType);

                        } else if (messageType == MessageType.VOICE_MESSAGE) {
                            Log.d("ChatUpload", "succeeded");
                            meldalixMessage = MessageTagFormatter.voiceTag(uploadStatus.getUrl(), filename, fileSize, mediaDuration, mimeType);

                        } else if (messageType == MessageType.THUMBNAIL) {
                            meldalixMessage = MessageTagFormatter.videoTag(uploadStatus.getUrl(), filename, fileSize, mediaDuration, mimeType, "");

                        } else if (messageType == MessageType.VIDEO_MESSAGE) {
                            // After the video itself is uploaded, a frame of the same file is
                            // uploaded as a thumbnail. The URL it returns, or null if that upload
                            // fails, becomes the video tag's thumbnail argument.
                            String thumbFilename = uploadThumbnail(MessageType.THUMBNAIL, file, dbId, folder, conversation, mimeType, uri);
                            uploading = false;

                            meldalixMessage = MessageTagFormatter.videoTag(uploadStatus.getUrl(), filename, fileSize, mediaDuration, mimeType, thumbFilename);
                        }

                        // Only when location sharing is on for this conversation, a last location
                        // is known and the message is not itself a location is the tag prefixed,
                        // as [loc pos="lat,lon"] followed by the tag.
                        if (
                                MeldalixApplication.getInstance().getContactStore().isLocationShared(conversation)
                                        && LocationHelper.getInstance().getLastLocation() != null
                                        && !message.isLocation()
                            ) {
                            //prefix the message with the last known location
                            meldalixMessage = "[loc pos=\"" + LocationHelper.getInstance().getLastLocation().getLatitude()
                                    + "," + LocationHelper.getInstance().getLastLocation().getLongitude() + "\"]" + meldalixMessage;
                        }

                        // The creation time is reset to the moment of sending, not the moment the
                        // upload was queued.
                        message.setCreatedTime(System.currentTimeMillis());
                        MeldalixApplication.getInstance().getMessageStore().saveMessage(message);

                        //send the message referencing the uploaded file
                        MediaEvent.postWithKey(meldalixMessage, String.valueOf(conversation.getContact().getId()), uploadStatus.getFileName(), message.getMessageId());

                        Log.d("ChatUpload", "Send message request " + meldalixMessage + " with dbId " + message.getMessageId());
                    }

                    uploading = false;

                } catch (Exception e) {
                    uploading = false;
                    uploadStatus.setFlagged(true);
                    Message message = MeldalixApplication.getInstance().getMessageStore().getMessage(dbId);
                    message.setStatus(99);
                    MeldalixApplication.getInstance().getMessageStore().saveMessage(message);
                    if (e.getMessage() != null) {
                        Log.d("ChatUpload", "File upload failed " + e.getMessage());
                    }
                }

                return uploadStatus;
            }
        };
    }

    /**
     * Adds each entry as an encoded query parameter. Because the map is a HashMap, the order of
     * parameters in the URL is not fixed.
     */
    protected String buildUrl(String url, Map<String, String> parameters) {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build().toString();
    }

    /**
     * The authkey is the upper-case MD5 hex of nonce + ":" + the upper-case MD5 hex of the stored
     * password. It needs nonce and getTokenUrl from signIn. On errcode 1 it stores the token,
     * storage URL and expiry; otherwise it clears the token and flags the status with the code.
     * Exceptions are only printed.
     */
    public void fetchToken(UploadStatus uploadStatus) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("nonce", this.nonce);
        parameters.put(
                "authkey",
                MiscUtils.md5Hex(nonce + ":" + MiscUtils.md5Hex(MeldalixApplication.getInstance().getSessionPrefs().getPassword()).toUpperCase()).toUpperCase());

        try {
            Response response = executeGet(buildUrl(getTokenUrl, parameters));
            String content = response.body().string();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(new InputSource(new ByteArrayInputStream(content.getBytes("UTF-8"))));
            Node root = document.getChildNodes().item(0);
            int status = Integer.parseInt(root.getAttributes().getNamedItem("errcode").getNodeValue());

            if (status == 1) {
                this.token = root.getAttributes().getNamedItem("token").getNodeValue();
                this.storageUrl = root.getAttributes().getNamedItem("storageurl").getNodeValue();
                this.tokenExpireTime = Long.parseLong(root.getAttributes().getNamedItem("expiretime").getNodeValue());
            } else {
                this.token = null;
                uploadStatus.setFlagged(true);
                uploadStatus.setErrorCode(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * uid is the current user's id and nid the session's network id. On errcode 1 it stores nonce
     * and gettokenurl and fetches a token at once with the same status. Otherwise it clears both
     * and flags the status. Exceptions are only printed.
     */
    public void signIn(String uid, String nid, UploadStatus uploadStatus) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("uid", uid);
        parameters.put("nid", nid);

        try {
            Response response = executeGet(
                    buildUrl(signinUrl = MeldalixApplication.getInstance().getSessionPrefs().getServer().getUrl() + "signin/", parameters));
            String content = response.body().string();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = builder.parse(new InputSource(new ByteArrayInputStream(content.getBytes("UTF-8"))));
            Node root = document.getChildNodes().item(0);
            int status = Integer.parseInt(root.getAttributes().getNamedItem("errcode").getNodeValue());
            if (status == 1) {
                this.nonce = root.getAttributes().getNamedItem("nonce").getNodeValue();
                this.getTokenUrl = root.getAttributes().getNamedItem("gettokenurl").getNodeValue();
                fetchToken(uploadStatus);
            } else {
                this.nonce = null;
                this.getTokenUrl = null;
                uploadStatus.setFlagged(true);
                uploadStatus.setErrorCode(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads with a status of its own and returns the server's URL, or null when the upload is
     * flagged or throws. It sets uploading to true, and the caller resets it after success.
     */
    public String uploadThumbnail(
            MessageType messageType,
            String file,
            long messageDbId,
            String folder,
            Conversation conversation,
            String mimeType,
            Uri uri) {

        UploadStatus uploadStatus = new UploadStatus();
        uploading = true;

        try {
            uploadFile(messageType, file, messageDbId, folder, conversation, uploadStatus, mimeType, uri);

        } catch (Exception e) {
            uploading = false;
            Log.d("ChatUpload", "Uploading thumb failed with dbid " + messageDbId + " " + e.getMessage());
        }

        return uploadStatus.getUrl();
    }
}
