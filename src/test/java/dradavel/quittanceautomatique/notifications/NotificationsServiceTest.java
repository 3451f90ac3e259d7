/*
 * Drives NotificationsService.onMessageReceived with RemoteMessage bundles and inspects
 * Robolectric's shadow of the notification manager: a data-only message posts nothing, while one
 * flagged as a notification posts one notification under tag "FIREBASEOC" and id 7 on the
 * "Mes_locations" channel.
 */
package dradavel.quittanceautomatique.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradavel.quittanceautomatique.MainActivity;

/** A push message delivered to the service shows its notification, which opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    @Test
    public void aNotificationMessageIsShownAndOpensTheApp() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();

        Bundle data = new Bundle();
        // With no notification keys, this message has only data, and the manager's count must stay
        // at 0.
        data.putString("from", "sender");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).size());

        Bundle message = new Bundle();
        // The "gcm.n." keys are how RemoteMessage builds its notification part: "e" set to "1"
        // flags it, and "body" supplies the text.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Votre locataire a consulté sa quittance");
        service.onMessageReceived(new RemoteMessage(message));

        // The shadow finds a posted notification by its tag and id.
        Notification notification = shadowOf(manager).getNotification("FIREBASEOC", 7);
        assertEquals("Mes_locations", notification.getChannelId());
        assertEquals("Votre locataire a consulté sa quittance",
                notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
