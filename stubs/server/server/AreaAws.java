package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the local server standing in for AWS: STS AssumeRoleWithWebIdentity (temporary keys for an id token this
 * server issued) and S3 (PutObject, multipart upload, GetObject, DeleteObject) for requests signed with those keys.
 * Requests are told apart by host name: sts.*.amazonaws.com, else any S3 name (virtual-hosted or path style).
 * Signatures are not checked; the access key and session token must be ones STS handed out and not expired.
 */
public class AreaAws implements LocalServer.Endpoints {

    public static class Credentials {
        public final String accessKeyId = "ASIA" + LocalServer.randomId(8).toUpperCase();
        public final String secretAccessKey = LocalServer.randomId(20);
        public final String sessionToken = LocalServer.randomId(48);
        public final LocalServer.User user;
        public volatile long expiresAt;

        Credentials(LocalServer.User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    public static class S3Object {
        public final String bucket;
        public final String key;
        public final byte[] data;
        public final String contentType;
        /** user metadata (x-amz-meta-NAME headers) by NAME */
        public final Map<String, String> meta;
        public final String etag;
        public final String ownerId;

        S3Object(String bucket, String key, byte[] data, String contentType, Map<String, String> meta, String etag,
                 String ownerId) {
            this.bucket = bucket;
            this.key = key;
            this.data = data;
            this.contentType = contentType;
            this.meta = meta;
            this.etag = etag;
            this.ownerId = ownerId;
        }
    }

    static class Multipart {
        final String bucket;
        final String key;
        final String contentType;
        final Map<String, String> meta;
        final String ownerId;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Multipart(String bucket, String key, String contentType, Map<String, String> meta, String ownerId) {
            this.bucket = bucket;
            this.key = key;
            this.contentType = contentType;
            this.meta = meta;
            this.ownerId = ownerId;
        }
    }

    static final String NS = "http://s3.amazonaws.com/doc/2006-03-01/";
    private static final Pattern VIRTUAL_HOST = Pattern.compile("^(.+?)\\.s3([.-].*)?\\.amazonaws\\.com$");
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final Pattern PART = Pattern.compile("<PartNumber>(\\d+)</PartNumber>");

    /** STS keys handed out, by access key id */
    public final Map<String, Credentials> credentials = new ConcurrentHashMap<>();
    /** S3 objects by "bucket/key" */
    public final Map<String, S3Object> objects = new ConcurrentHashMap<>();
    /** multipart uploads in progress, by upload id */
    final Map<String, Multipart> uploads = new ConcurrentHashMap<>();
    private LocalServer server;

    @Override
    public void register(LocalServer s) {
        server = s;
        s.host(h -> h.startsWith("sts.") && h.endsWith(".amazonaws.com"), this::sts);
        s.host(h -> !h.startsWith("sts.") && h.endsWith(".amazonaws.com"), this::s3);
    }

    @Override
    public void reset() {
        credentials.clear();
        objects.clear();
        uploads.clear();
    }

    // ---- STS ----

    void sts(LocalServer.Call c) throws Exception {
        if (!"AssumeRoleWithWebIdentity".equals(c.param("Action"))) {
            stsError(c, 400, "InvalidAction", "Could not find operation " + c.param("Action"));
            return;
        }
        LocalServer.Token t = server.tokens.get(String.valueOf(c.param("WebIdentityToken")));
        if (t == null) {
            stsError(c, 400, "InvalidIdentityToken", "The web identity token was not issued by this provider");
            return;
        }
        if (t.expired()) {
            stsError(c, 400, "ExpiredTokenException", "Token expired");
            return;
        }
        // Any DurationSeconds from 900 to 43200 is accepted in this stub, unlike STS, which also
        // refuses a value above the role's maximum session duration (one hour unless the role sets
        // more).
        String durationText = c.param("DurationSeconds");
        long duration = durationText == null ? 3600 : Long.parseLong(durationText);
        if (duration < 900 || duration > 43200) {
            stsError(c, 400, "ValidationError", "DurationSeconds must be between 900 and 43200");
            return;
        }
        Credentials cr = new Credentials(t.user, LocalServer.now() + duration * 1000);
        credentials.put(cr.accessKeyId, cr);
        // RoleArn and RoleSessionName are neither required nor checked in this stub, and a missing
        // one appears as "null" in the answer; STS requires both and checks the role's trust
        // policy.
        String role = String.valueOf(c.param("RoleArn"));
        String session = String.valueOf(c.param("RoleSessionName"));
        c.xml(200, "<AssumeRoleWithWebIdentityResponse xmlns=\"https://sts.amazonaws.com/doc/2011-06-15/\">"
                + "<AssumeRoleWithWebIdentityResult>"
                + "<SubjectFromWebIdentityToken>" + t.user.id + "</SubjectFromWebIdentityToken>"
                + "<AssumedRoleUser><Arn>" + esc(role.replace(":iam:", ":sts:").replace(":role/", ":assumed-role/"))
                + "/" + esc(session) + "</Arn><AssumedRoleId>" + cr.accessKeyId + ":" + esc(session) + "</AssumedRoleId></AssumedRoleUser>"
                + "<Credentials><AccessKeyId>" + cr.accessKeyId + "</AccessKeyId>"
                + "<SecretAccessKey>" + cr.secretAccessKey + "</SecretAccessKey>"
                + "<SessionToken>" + cr.sessionToken + "</SessionToken>"
                + "<Expiration>" + iso(cr.expiresAt) + "</Expiration></Credentials>"
                + "</AssumeRoleWithWebIdentityResult>"
                + "<ResponseMetadata><RequestId>" + LocalServer.randomId(16) + "</RequestId></ResponseMetadata>"
                + "</AssumeRoleWithWebIdentityResponse>");
    }

    void stsError(LocalServer.Call c, int status, String code, String message) throws Exception {
        c.xml(status, "<ErrorResponse xmlns=\"https://sts.amazonaws.com/doc/2011-06-15/\"><Error><Type>Sender</Type><Code>"
                + code + "</Code><Message>" + esc(message) + "</Message></Error><RequestId>"
                + LocalServer.randomId(16) + "</RequestId></ErrorResponse>");
    }

    // ---- S3 ----

    void s3(LocalServer.Call c) throws Exception {
        // Any bucket name is accepted, and objects are stored under it without creating the bucket
        // first, unlike S3, which answers NoSuchBucket for a bucket that does not exist.
        String bucket;
        String key;
        Matcher vh = VIRTUAL_HOST.matcher(c.host());
        if (vh.matches()) {
            bucket = vh.group(1);
            key = c.path().substring(1);
        } else {
            String p = c.path().substring(1);
            int slash = p.indexOf('/');
            bucket = slash < 0 ? p : p.substring(0, slash);
            key = slash < 0 ? "" : p.substring(slash + 1);
        }
        Credentials cr = signer(c);
        if (cr == null) {
            return;
        }
        Map<String, String> q = c.query();
        String method = c.method();
        String uploadId = q.get("uploadId");
        // Requests without an object key are refused with 400 in this stub, so bucket-level calls
        // such as listing objects get no answer, unlike S3, which serves them on the bucket.
        if (key.isEmpty()) {
            s3Error(c, 400, "InvalidRequest", "an object key is needed");
        } else if ("POST".equals(method) && q.containsKey("uploads")) {
            String id = LocalServer.randomId(16);
            uploads.put(id, new Multipart(bucket, key, c.header("Content-Type"), meta(c), cr.user.id));
            c.xml(200, "<InitiateMultipartUploadResult xmlns=\"" + NS + "\"><Bucket>" + esc(bucket) + "</Bucket><Key>"
                    + esc(key) + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (uploadId != null && !uploads.containsKey(uploadId)) {
            s3Error(c, 404, "NoSuchUpload", "The specified upload does not exist");
        } else if ("PUT".equals(method) && uploadId != null) {
            byte[] data = payload(c);
            Multipart m = uploads.get(uploadId);
            synchronized (m) {
                // Any part number and any part size are stored in this stub, unlike S3, which
                // takes part numbers only from 1 to 10000.
                m.parts.put(Integer.parseInt(q.get("partNumber")), data);
            }
            c.setHeader("ETag", "\"" + hex(md5(data)) + "\"");
            c.send(200, null, null);
        } else if ("POST".equals(method) && uploadId != null) {
            Multipart m = uploads.get(uploadId);
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            ByteArrayOutputStream md5s = new ByteArrayOutputStream();
            Matcher pm = PART.matcher(c.text());
            int n = 0;
            synchronized (m) {
                // Only the PartNumber values are read here: the order of the parts, their ETags in
                // the request body and their sizes go unchecked, unlike S3, which answers
                // InvalidPartOrder, InvalidPart for an ETag that does not match, and
                // EntityTooSmall when any part but the last is under 5 MiB.
                while (pm.find()) {
                    byte[] part = m.parts.get(Integer.parseInt(pm.group(1)));
                    if (part == null) {
                        s3Error(c, 400, "InvalidPart", "part " + pm.group(1) + " was not uploaded");
                        return;
                    }
                    all.write(part);
                    md5s.write(md5(part));
                    n++;
                }
            }
            String etag = hex(md5(md5s.toByteArray())) + "-" + n;
            uploads.remove(uploadId);
            objects.put(bucket + "/" + key, new S3Object(bucket, key, all.toByteArray(), m.contentType, m.meta, etag, m.ownerId));
            c.xml(200, "<CompleteMultipartUploadResult xmlns=\"" + NS + "\"><Location>https://" + esc(c.host()) + "/"
                    + esc(key) + "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><ETag>\""
                    + etag + "\"</ETag></CompleteMultipartUploadResult>");
        } else if ("DELETE".equals(method) && uploadId != null) {
            uploads.remove(uploadId);
            c.send(204, null, null);
        } else if ("PUT".equals(method)) {
            byte[] data = payload(c);
            String etag = hex(md5(data));
            objects.put(bucket + "/" + key, new S3Object(bucket, key, data, c.header("Content-Type"), meta(c), etag, cr.user.id));
            c.setHeader("ETag", "\"" + etag + "\"");
            c.send(200, null, null);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            S3Object o = objects.get(bucket + "/" + key);
            if (o == null) {
                s3Error(c, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            c.setHeader("ETag", "\"" + o.etag + "\"");
            for (Map.Entry<String, String> e : o.meta.entrySet()) {
                c.setHeader("x-amz-meta-" + e.getKey(), e.getValue());
            }
            c.send(200, o.contentType == null ? "binary/octet-stream" : o.contentType, o.data);
        } else if ("DELETE".equals(method)) {
            objects.remove(bucket + "/" + key);
            c.send(204, null, null);
        } else {
            s3Error(c, 405, "MethodNotAllowed", method + " is not allowed here");
        }
    }

    /** The STS keys the request is signed with (header or presigned query); null after answering the error. */
    Credentials signer(LocalServer.Call c) throws Exception {
        String accessKey = null;
        String auth = c.header("Authorization");
        if (auth != null) {
            Matcher m = CREDENTIAL.matcher(auth);
            if (m.find()) {
                accessKey = m.group(1);
            } else if (auth.startsWith("AWS ") && auth.indexOf(':') > 4) {
                accessKey = auth.substring(4, auth.indexOf(':'));
            }
        } else if (c.query().get("X-Amz-Credential") != null) {
            accessKey = c.query().get("X-Amz-Credential").split("/")[0];
        } else {
            accessKey = c.query().get("AWSAccessKeyId");
        }
        String token = c.header("x-amz-security-token");
        if (token == null) {
            token = c.query().get("X-Amz-Security-Token");
        }
        // A request with no credentials gets InvalidAccessKeyId in this stub, unlike S3, which
        // treats it as anonymous and answers AccessDenied for an object that is not public.
        Credentials cr = accessKey == null ? null : credentials.get(accessKey);
        if (cr == null) {
            s3Error(c, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        } else if (!cr.sessionToken.equals(token)) {
            s3Error(c, 403, "InvalidToken", "The provided token is malformed or otherwise invalid.");
        } else if (LocalServer.now() >= cr.expiresAt) {
            s3Error(c, 400, "ExpiredToken", "The provided token has expired.");
        } else {
            return cr;
        }
        return null;
    }

    static Map<String, String> meta(LocalServer.Call c) {
        Map<String, String> m = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : c.ex.getRequestHeaders().entrySet()) {
            String name = e.getKey().toLowerCase();
            if (name.startsWith("x-amz-meta-")) {
                m.put(name.substring("x-amz-meta-".length()), e.getValue().get(0));
            }
        }
        return m;
    }

    /** The object bytes: the body, or the data of its aws-chunked encoding (STREAMING-AWS4-HMAC-SHA256-PAYLOAD). */
    static byte[] payload(LocalServer.Call c) throws Exception {
        byte[] body = c.body();
        String sha = c.header("x-amz-content-sha256");
        if (sha == null || !sha.startsWith("STREAMING-")) {
            return body;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String head = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    void s3Error(LocalServer.Call c, int status, String code, String message) throws Exception {
        c.xml(status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + esc(message)
                + "</Message><RequestId>" + LocalServer.randomId(8) + "</RequestId></Error>");
    }

    static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
