/*
 * Turns incoming push messages into a stored app version or into system notifications.
 * onMessageReceived first shows any data field "obituarioid" as a short toast, then reads the
 * notification part. A title of exactly "NOVA VERSAO" stores the body as an integer under the
 * preference key "VersaoApp"; any other title posts notifications. On Android O and later it sets
 * up two channels with different raw sounds and posts one notification on each, with ids 1 and 0;
 * below O it posts one notification with id 1 whose tap opens ObituarioListagem. onMessageReceived
 * does not call the two sound methods.
 */
package fendafen.com.portalpaxmundial.Utilitarios;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fendafen.com.portalpaxmundial.Menu;
import fendafen.com.portalpaxmundial.ObituarioListagem;
import fendafen.com.portalpaxmundial.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseMsgService extends FirebaseMessagingService {
    String ObituarioId ;
    Context context;

    @Override
    public void onMessageReceived(RemoteMessage mensagem) {
        super.onMessageReceived(mensagem);
        // The data payload is handled apart from the notification part, so a data-only message
        // still shows its toast and then stops at the null check below.
        if(mensagem.getData().size() > 0){
            try {

                // If the key "obituarioid" is missing, getString throws JSONException, which is
                // caught and printed, and processing goes on to the notification part.
                JSONObject json = new JSONObject(mensagem.getData());
                final String id = json.getString("obituarioid");
                // The toast is posted to the main looper because Toast needs a thread with a
                // Looper; the id is a final local so the lambda can capture it.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, ""+id, Toast.LENGTH_SHORT).show());
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        // Everything below reads the title and body of the notification part, so messages without
        // one end here.
        if(mensagem.getNotification() == null) return;
        // The match is exact and case-sensitive; the body must then be a decimal integer, or
        // parseInt throws NumberFormatException, which this method does not catch.
        if(mensagem.getNotification().getTitle().equals("NOVA VERSAO")){
            SharedPreferences.Editor auxiliar = PreferenceManager.getDefaultSharedPreferences(this).edit();
            auxiliar.putInt("VersaoApp",Integer.parseInt(mensagem.getNotification().getBody()));
            // commit writes synchronously, so the new version is stored before the method returns.
            auxiliar.commit();
        }else{

            // Raw resource ids are appended to the package path; som belongs to the obituary alert
            // and som2 to the tribute alert.
            Uri som = Uri.parse("android.resource://fendafen.com.portalpaxmundial/" + R.raw.notafalecimento);
            Uri som2 = Uri.parse("android.resource://fendafen.com.portalpaxmundial/" + R.raw.homenagem);
            NotificationManager notificationManagerObituario = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager notificationManagerHomenagem = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // From O on, sound, lights and vibration come from the channel rather than the
                // builder; once a channel id exists, re-creating it updates only name and
                // description, so its sound stays as first set.
                final NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.Id_Canal_Notificacao_Obituario),getString(R.string.Nome_Canal_Notificacao_Obituario), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                notificationChannel.setSound(som, audioAttributes);
                // This second call replaces the placeholder description, so the channel
                // description becomes the latest message body.
                notificationChannel.setDescription(mensagem.getNotification().getBody());
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(getColor(R.color.AZUL));
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);

                notificationManagerObituario.createNotificationChannel(notificationChannel);

                // setTicker is called twice; the later call with the body wins over the fixed
                // text.
                final NotificationCompat.Builder notificacao = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.Id_Canal_Notificacao_Obituario))
                        .setColor(Color.rgb(195,175,81))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.paxlogonotification))
                        .setContentTitle(mensagem.getNotification().getTitle())
                        .setContentText(mensagem.getNotification().getBody())
                        .setTicker("Nota de Falecimento")
                        .setVibrate(new long[]{100, 100, 100, 100})
                        .setTicker(mensagem.getNotification().getBody())
                        .setAutoCancel(true);

                // Id 1, as below O; the tribute notification below uses id 0.
                notificationManagerObituario.notify(1, notificacao.build());

            }else{
                // Below O there are no channels, so the builder's own sound, vibration and
                // PRIORITY_MAX decide how the alert behaves.
                NotificationCompat.Builder notificacao = new NotificationCompat.Builder(this)
                        .setTicker(mensagem.getNotification().getBody())
                        .setSmallIcon(R.drawable.paxlogonotification)
                        .setContentTitle(mensagem.getNotification().getTitle())
                        .setTicker("Nota de Falecimento")
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.paxlogonotification))
                        .setContentText(mensagem.getNotification().getBody())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem.getNotification().getBody()))
                        .setColor(0xffff7700)
                        .setVibrate(new long[]{100, 100, 100, 100})
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

                notificacao.setSound(som);

                Intent it = new Intent(this, ObituarioListagem.class);

                TaskStackBuilder st = TaskStackBuilder.create(this);
                // The back stack is built from Menu's declared parent chain, so pressing back from
                // ObituarioListagem leads to Menu.
                st.addParentStack(Menu.class);
                st.addNextIntent(it);

                // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse and update the
                // same pending intent.
                PendingIntent pt = st.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                notificacao.setContentIntent(pt);

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Reusing id 1 replaces the previous obituary notification instead of adding
                // another.
                nm.notify(1, notificacao.build());
            }

            // This runs for every non-version notification on O and later, so each message yields
            // two notifications with the same title and body, differing only in channel and sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                final NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.Id_Canal_Notificacao_Homenagem),getString(R.string.Nome_Canal_Notificacao_Homenagem), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
                notificationChannel.setSound(som2, audioAttributes);
                notificationChannel.setDescription(mensagem.getNotification().getBody());
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(getColor(R.color.AZUL));
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);

                notificationManagerHomenagem.createNotificationChannel(notificationChannel);

                final NotificationCompat.Builder notificacao = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.Id_Canal_Notificacao_Homenagem))
                        .setColor(Color.rgb(195,175,81))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.paxlogonotification))
                        .setContentTitle(mensagem.getNotification().getTitle())
                        .setContentText(mensagem.getNotification().getBody())
                        .setTicker("Homenagem")
                        .setVibrate(new long[]{100, 100, 100, 100})
                        .setTicker(mensagem.getNotification().getBody())
                        .setAutoCancel(true);

                // Id 0 keeps this notification separate from the obituary one with id 1; the next
                // message replaces each of them.
                notificationManagerHomenagem.notify(0, notificacao.build());

            }

        }
    }

    /**
     * MediaPlayer.create returns a prepared player, so start can follow at once.
     */
    public void tomarmp3Mensagem() {
        MediaPlayer som = MediaPlayer.create(this,R.raw.notafalecimento);
        som.start();
    }

    /**
     * Plays the same raw sound through RingtoneManager; any exception, including one from a null
     * ringtone, is caught and printed.
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notafalecimento);
            Ringtone r = RingtoneManager.getRingtone(this,alarmSound );
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
