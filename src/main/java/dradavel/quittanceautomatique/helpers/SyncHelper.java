/*
 * Backs up and restores a user's local data in Firebase Storage under /user/<uid>/, and signs the
 * user in with stored credentials before either step. Upload sends Database.db, then its -shm and
 * -wal files, each started from the previous one's success callback, then records the save time in
 * MainActivity.sharedPreferences. The documents and signatures folders upload at once, not waiting
 * on that chain. Download fetches the three database files in parallel and, given an Activity,
 * starts StarterActivity when all three finish, then lists and fetches both folders. signIn picks
 * upload or download by mode.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.StarterActivity;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.LeaseDao;

public class SyncHelper {

    /**
     * Every remote name is the local file's last path segment under /user/<userId>/, so a download
     * reads back the same names this method writes.
     */
    public static void uploadUserData(final Context context, final String userId){
        LeaseDao leaseDao = DatabaseApp.getInstance(context).getLeaseDao();
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        Uri databasePath = Uri.fromFile(context.getDatabasePath("Database.db"));
        final StorageReference databaseRef = storageRef.child("/user/" + userId + "/" + databasePath.getLastPathSegment());

        // The database files are only sent when at least one lease exists; with none, the database
        // chain is skipped but the documents and signatures below are still uploaded.
        if(leaseDao.getAllLeases().size() > 0){

            // Starts the chain: the -shm upload is only started from this task's success listener,
            // so a failure here logs and stops the whole database chain.
            StorageTask<UploadTask.TaskSnapshot> uploadTask = databaseRef.putFile(databasePath);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Handle unsuccessful uploads
                    Log.d("SyncHelper", "Erreur lors de la sauvegarde !");
                }
            });

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Runs only after Database.db uploaded; sends the -shm file next.
                    Uri databasePath = Uri.fromFile(context.getDatabasePath("Database.db-shm"));
                    StorageReference databasePathRef = FirebaseStorage.getInstance().getReference().child("/user/" + userId + "/" + databasePath.getLastPathSegment());

                    StorageTask<UploadTask.TaskSnapshot> uploadTask = databasePathRef.putFile(databasePath);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            // Handle unsuccessful uploads
                            Log.d("SyncHelper", "Erreur lors de la sauvegarde !");
                        }
                    });

                    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // Runs only after -shm uploaded; sends the -wal file, the last of the
                            // three companion files.
                            Uri databasePath = Uri.fromFile(context.getDatabasePath("Database.db-wal"));
                            StorageReference databasePathRef = FirebaseStorage.getInstance().getReference().child("/user/" + userId + "/" + databasePath.getLastPathSegment());

                            StorageTask<UploadTask.TaskSnapshot> uploadTask = databasePathRef.putFile(databasePath);
                            uploadTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // Handle unsuccessful uploads
                                    Log.d("SyncHelper", "Erreur lors de la sauvegarde !");
                                }
                            });

                            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // Runs after the -wal upload succeeded; puts the -wal file
                                    // once more, with no listener on the outcome, before storing
                                    // the save time.
                                    Uri databasePath = Uri.fromFile(context.getDatabasePath("Database.db-wal"));

                                    StorageReference databasePathRef = FirebaseStorage.getInstance().getReference().child("/user/" + userId + "/" + databasePath.getLastPathSegment());

                                    databasePathRef.putFile(databasePath);


                                    // MainActivity.sharedPreferences is read when this callback
                                    // runs, so it must already be set by then.
                                    SharedPreferences prefs = MainActivity.sharedPreferences;
                                    SharedPreferences.Editor editor = prefs.edit();
                                    Calendar calendar = Calendar.getInstance();
                                    // Formats the current time with the date-time pattern that
                                    // DateFormats derives from the same preferences.
                                    SimpleDateFormat sdf = DateFormats.getDateTimeFormat(prefs);
                                    String lastSyncDate = null;
                                    if(calendar != null)
                                        lastSyncDate = sdf.format(calendar.getTime());
                                    // Stores the formatted time under "lastSave"; commit() writes
                                    // synchronously and the boolean result is not checked.
                                    editor.putString("lastSave", lastSyncDate);
                                    editor.commit();
                                }
                            });
                        }
                    });
                }
            });
        }

        // These uploads start right away and run alongside the database chain; each file in the
        // local documents folder goes to /user/<userId>/documents/ under its own name, with no
        // listeners.
        File documentsDirectory = new File(context.getFilesDir()+"/documents/");
        if(documentsDirectory.exists()) {
            File[] documentsList = documentsDirectory.listFiles();
            for (int i = 0; i < documentsList.length; i++) {
                Uri documentsListUri = Uri.fromFile(documentsList[i]);
                StorageReference databasePathRef = FirebaseStorage.getInstance().getReference().child("/user/" + userId + "/documents/" + documentsListUri.getLastPathSegment());
                databasePathRef.putFile(documentsListUri);
            }
        }

        // Same as the documents loop, for the local signatures folder and the remote signatures
        // folder.
        File signaturesDirectory = new File(context.getFilesDir()+"/signatures/");
        if(signaturesDirectory.exists()) {
            File[] signaturesList = signaturesDirectory.listFiles();
            for (int i = 0; i < signaturesList.length; i++) {
                Uri signaturesListUri = Uri.fromFile(signaturesList[i]);
                StorageReference databasePathRef = FirebaseStorage.getInstance().getReference().child("/user/" + userId + "/signatures/" + signaturesListUri.getLastPathSegment());
                databasePathRef.putFile(signaturesListUri);
            }
        }
    }

    /**
     * The three database downloads start together and write over the local files at
     * getDatabasePath; nothing orders them or waits on them except the completion step below.
     */
    public static void downloadUserData(final Context context, String userId, final Activity activity){
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();

        // The remote names match those written by uploadUserData.
        StorageTask<FileDownloadTask.TaskSnapshot> downloadDatabase = storageRef.child("/user/"+userId+"/Database.db").getFile(context.getDatabasePath("Database.db"));
        downloadDatabase.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.d("SyncHelper", "Database Database.db download successful");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("SyncHelper", "Database download failed." + exception.getMessage());
            }
        });

        StorageTask<FileDownloadTask.TaskSnapshot> downloadDatabaseShm = storageRef.child("/user/"+userId+"/Database.db-shm").getFile(context.getDatabasePath("Database.db-shm"));
        downloadDatabaseShm.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.d("SyncHelper", "Database Database.db-shm download successful");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("SyncHelper", "Database download failed" +  exception.getMessage());
            }
        });

        StorageTask<FileDownloadTask.TaskSnapshot> downloadDatabaseWal = storageRef.child("/user/"+userId+"/Database.db-wal").getFile(context.getDatabasePath("Database.db-wal"));
        downloadDatabaseWal.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                Log.d("SyncHelper", "Database Database.db-wal download successful");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.d("SyncHelper", "Database download failed" +  exception.getMessage());
            }
        });

        // With a null activity nothing is restarted once the downloads end; signIn passes null.
        if(activity != null) {
            // whenAllComplete finishes once all three tasks end, whether they succeeded or failed,
            // so StarterActivity starts even when a download failed; the failures are only logged
            // by the listeners above.
            Tasks.whenAllComplete(downloadDatabase, downloadDatabaseShm, downloadDatabaseWal).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                @Override
                public void onComplete(Task<List<Task<?>>> task) {
                    Intent intent = new Intent(activity, StarterActivity.class);
                    activity.startActivity(intent);
                }
            });
        }

        // Creates the local folder first so that the getFile calls below have a directory to write
        // into.
        File localDocumentsFile = new File(context.getFilesDir()+"/documents/");
        if(!localDocumentsFile.exists()) {
            localDocumentsFile.mkdirs();
        }
        final StorageReference storageDocumentsRef = storageRef.child("/user/"+userId+"/documents");
        // Lists the remote documents folder and, for each top-level item, downloads it to a local
        // file of the same name; these downloads have no listeners, so failures are not reported.
        storageDocumentsRef.listAll()
                .addOnSuccessListener(new OnSuccessListener<ListResult>() {
                    @Override
                    public void onSuccess(ListResult listResult) {
                        for (StorageReference prefix : listResult.getPrefixes()) {
                            // Sub-folders are not downloaded
                        }
                        for (StorageReference item : listResult.getItems()) {
                            item.getFile(new File(context.getFilesDir()+"/documents/" + item.getName()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("SyncHelper", "Documents listing failed. " + e.getMessage());
                    }
                });

        // Same as the documents step, for the signatures folder.
        File localSignaturesFile = new File(context.getFilesDir()+"/signatures/");
        if(!localSignaturesFile.exists()) {
            localSignaturesFile.mkdirs();
        }
        final StorageReference storageSignaturesRef = storageRef.child("/user/"+userId+"/signatures");
        storageSignaturesRef.listAll()
                .addOnSuccessListener(new OnSuccessListener<ListResult>() {
                    @Override
                    public void onSuccess(ListResult listResult) {
                        for (StorageReference prefix : listResult.getPrefixes()) {
                            // Sub-folders are not downloaded
                        }
                        for (StorageReference item : listResult.getItems()) {
                            item.getFile(new File(context.getFilesDir()+"/signatures/"+ item.getName()));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("SyncHelper", "Signatures listing failed. " + e.getMessage());
                    }
                });
    }


    /**
     * Signs in to Firebase Auth with credentials from the default SharedPreferences; on success
     * mode 1 uploads and mode 2 downloads for the signed-in uid, and any other mode only signs in.
     */
    public static void signIn(final Activity activity, final int mode){
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The login falls back to "proprietaireEmail" when "accountLogin" is unset, and to "none"
        // when both are unset; the password falls back to "none" likewise.
        final String login = defaultPrefs.getString("accountLogin", defaultPrefs.getString("proprietaireEmail", "none"));
        String password = defaultPrefs.getString("password", "none");
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // The completion listener is tied to the activity, so it is dropped once the activity
        // stops; the failure listener below is not.
        firebaseAuth.signInWithEmailAndPassword(login, password).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("Constraints", "Authentification réussie");
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if(mode == 1)
                        uploadUserData(activity, user.getUid());
                    // Passes a null activity, so the download does not start StarterActivity.
                    if(mode == 2)
                        downloadUserData(activity, user.getUid(), null);
                } else {
                    Log.w("Constraints", "Erreur d'authentification.", task.getException());
                    // A failed task reaches both listeners; invalid-credential and invalid-user
                    // errors are left to the failure listener, which shows a specific message, so
                    // only other errors get this generic toast.
                    if (!(task.getException() instanceof FirebaseAuthInvalidCredentialsException) && !(task.getException() instanceof FirebaseAuthInvalidUserException))
                        Toast.makeText(activity,"Erreur d'authentification.", Toast.LENGTH_SHORT).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(activity, activity.getString(R.string.Mot_de_passe_incorrect__veuillez_vous_connecter_via_les_paramètres), Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseAuthInvalidUserException) {
                    // Picks the message by Firebase error code: an unknown user or a disabled
                    // account get their own texts, and any other code shows the exception's
                    // localized message.
                    String errorCode = ((FirebaseAuthInvalidUserException) e).getErrorCode();
                    if (errorCode.equals("ERROR_USER_NOT_FOUND")) {
                        Toast.makeText(activity, activity.getString(R.string.Le_compte) + " " + login + " " + activity.getString(R.string.n_existe_pas__Veuillez_le_créer_via_la_page_paramètres), Toast.LENGTH_SHORT).show();
                    } else if (errorCode.equals("ERROR_USER_DISABLED")) {
                        Toast.makeText(activity, "le compte " + login + " a été désactivé.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
