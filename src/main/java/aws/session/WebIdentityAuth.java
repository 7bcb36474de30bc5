/*
 * Exchanges a web identity token for temporary credentials by assuming a role through the security
 * token service on a one-thread background executor, then reports the outcome to an AuthCallback.
 * A request handler on the token service client does the follow-up work. Its afterResponse stores
 * the session token, secret key and access key in encrypted preferences and writes an early expiry
 * time to Constants. When Constants.region is set, it also rebuilds Constants.credentials and an
 * accelerate-mode Constants.s3Client from those stored values. Failures are posted to the main
 * looper, while success is reported on the worker thread. A shared flag lets the worker report a
 * thrown failure only when no handler has already reported an outcome.
 */
package aws.session;

import S2.EncryptedPreferences;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.handlers.RequestHandler2;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityResult;

import image.canon.constant.Constants;

import O2.AuthCallback;
import logging.AppLogger;

import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebIdentityAuth {

    /**
     * Returns at once; the request, the credential storage and the callback all happen later on
     * the worker thread or the main looper.
     */
    public static void fetchSessionCredentials(Context context, final String token, final AuthCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Created before the request so that the response handler can capture it and write the new
        // credentials into the "encrypted" preferences.
        final EncryptedPreferences encryptedPreferences = new EncryptedPreferences(context, "encrypted");
        // Set once a handler has reported the result, so a call that fails otherwise still reports its failure
        final AtomicBoolean reported = new AtomicBoolean(false);

        // Credentials provider that supplies no credentials
        AWSCredentialsProvider emptyCredentialsProvider = new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                // The web identity token in the request authorizes this call, so the client is
                // given no signing credentials.
                return null;
            }

            @Override
            public void refresh() {

            }
        };

        // Initialize the AWSSecurityTokenServiceClient
        final AWSSecurityTokenServiceClient mAWSSecurityTokenServiceClient = new AWSSecurityTokenServiceClient(emptyCredentialsProvider);
        // This region is fixed and separate from Constants.region, which is used for the S3
        // client below.
        mAWSSecurityTokenServiceClient.setRegion(Region.getRegion("eu-west-1"));

        // The handler is bound to this client, so it runs around the single
        // assumeRoleWithWebIdentity call made below.
        mAWSSecurityTokenServiceClient.addRequestHandler(new RequestHandler2() {
            @Override // com.amazonaws.handlers.RequestHandler2
            public void beforeRequest(Request<?> request) {
                AppLogger.log("ihub", "before");
            }

            @Override // com.amazonaws.handlers.RequestHandler2
            public void afterResponse(Request<?> request, Response<?> response) {
                AppLogger.log("ihub", "afterResponse");

                // Store credentials in encrypted preferences
                encryptedPreferences.putString("token", ((AssumeRoleWithWebIdentityResult) response.getAwsResponse()).getCredentials().getSessionToken());
                encryptedPreferences.putString("secretKey", ((AssumeRoleWithWebIdentityResult) response.getAwsResponse()).getCredentials().getSecretAccessKey());
                encryptedPreferences.putString("accessKey", ((AssumeRoleWithWebIdentityResult) response.getAwsResponse()).getCredentials().getAccessKeyId());

                Date expirationDate = ((AssumeRoleWithWebIdentityResult) response.getAwsResponse()).getCredentials().getExpiration();
                // Stores the expiry ten minutes (600000 ms) early; for example, credentials
                // expiring at epoch millisecond 5,000,000 give 4,400,000.
                Constants.credentialExpiration = expirationDate.getTime() - 600000L;

                // Initialize session credentials and S3 client when a region is set
                if(!Constants.region.isEmpty())
                {
                    // Values are read back from the preferences just written, falling back to
                    // empty strings if a key is absent.
                    Constants.credentials =  new BasicSessionCredentials(
                            encryptedPreferences.getString("accessKey", ""),
                            encryptedPreferences.getString("secretKey",""),
                            encryptedPreferences.getString("token", ""));

                    Constants.s3Client = new AmazonS3Client(Constants.credentials);
                    Constants.s3Client.setRegion(Region.getRegion(Constants.region));
                    Constants.s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
                }

                // Set before onSuccess, so an exception thrown by the callback is not reported
                // again as a failure; if a storage step above throws first, the flag stays false
                // and the worker's catch reports the failure.
                reported.set(true);
                // Runs on the worker thread, unlike the failure paths, which go through the main
                // looper.
                callback.onSuccess("");
            }

            @Override // com.amazonaws.handlers.RequestHandler2
            public void afterError(Request<?> request, Response<?> response, Exception exc) {
                AppLogger.log("ihub", "afterError");
                // Marked before posting, so that the worker's catch does not post a second
                // onFailure for the same error.
                reported.set(true);
                mainHandler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        notifyFailure(callback);
                    }
                });

            }

            // Reached only through the main-thread Runnable above, and always passes an empty
            // message.
            static void notifyFailure(AuthCallback callback) {
                callback.onFailure("");
            }
        });
        // A single worker with an unbounded queue is created on each call and shut down once its task ends.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        final AWSSecurityTokenService aWSSecurityTokenService = mAWSSecurityTokenServiceClient;
        threadPoolExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Success and failure are reported through the handlers above; a failure they did not
                // report (the request failed before them, or storing the credentials threw) is posted here.
                try {
                    // Requests a twelve-hour session (12 * 60 * 60 = 43200 seconds) under a fixed
                    // role and session name.
                    aWSSecurityTokenService.assumeRoleWithWebIdentity(new AssumeRoleWithWebIdentityRequest()
                            .withRoleArn("arn:aws:iam::ACCOUNT_ID:role/ihub-prd-role-frontend-client")
                            .withDurationSeconds(12 * 60 * 60)
                            .withRoleSessionName("ExampleID")
                            .withWebIdentityToken(token));


                } catch (Exception e) {
                    // getAndSet claims the report atomically, so at most one failure is posted
                    // even if a handler runs concurrently.
                    if (!reported.getAndSet(true)) {
                        mainHandler.post(() -> callback.onFailure(""));
                    }
                }
            }
        });
        // Shutting down right after execute still lets the queued task run, rejects further tasks,
        // and lets the worker thread end when the task finishes.
        threadPoolExecutor.shutdown();


    }

}
