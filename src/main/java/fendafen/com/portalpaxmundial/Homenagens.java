/*
 * Records a tribute of a given type for an obituary entry by inserting one row into the Homenagens
 * table of a MySQL server over JDBC. onCreate reads the type and obituary id from the intent
 * extras, shows the matching image, and records the day, month, year and HH:mm time; the send
 * button checks the name and then starts EnviarDados. On success the task plays a sound, posts a
 * notification, returns RESULT_OK and closes the screen. A Handler shows and dismisses the
 * progress dialog on the main thread.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Homenagens extends Activity {

    ImageView ivTipoHomenagem;
    EditText edtNome;
    TextView txtTipoHomenagem;

    /**
     * Captured once in onCreate, so the stored date is the day the screen was opened.
     */
    int dia,mm,yy;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    /**
     * Token, TipoHomenagem, ObituarioId and HoraAtual are all set in onCreate and only read later
     * by EnviarDados.
     */
    String Token, TipoHomenagem, ObituarioId, HoraAtual;

    int HH, nn;
    //--------------------------------------------------------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homenagens);

        ivTipoHomenagem = findViewById(R.id.ivTipo);
        edtNome = findViewById(R.id.edtNome);

        // Read once at start; it may be null, in which case String.valueOf later stores the text
        // "null".
        Token= FirebaseInstanceId.getInstance().getToken();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            TipoHomenagem = extras.getString("Chave_Tipo");
            ObituarioId = extras.getString("Chave_ObituarioId");

        }
        // Only "Flores" and "Vela" change the image; any other type keeps the layout's own.
        if (TipoHomenagem.equals("Flores")) {
            ivTipoHomenagem.setImageDrawable(getResources().getDrawable(R.drawable.campoflores));
        }
        if (TipoHomenagem.equals("Vela")) {
            ivTipoHomenagem.setImageDrawable(getResources().getDrawable(R.drawable.velas));
        }

        Calendar cal = Calendar.getInstance();

        dia = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so the value is shifted to 1..12 for the stored date.
        mm = cal.get(Calendar.MONTH);
        yy = cal.get(Calendar.YEAR);
        mm = mm + 1;
        if (mm == 13) {
            mm=1;
        }

        //----------------------------------- Data Hora Atual------------------------------------//
        Calendar calendario = Calendar.getInstance();
        // 24-hour time, taken when the screen opens rather than when the tribute is sent.
        SimpleDateFormat formataData = new SimpleDateFormat("HH:mm");
        HoraAtual = (formataData.format(calendario.getTime()));
        //----------------------------------------------------------------------------------------//
    }

    //--------------------------------------------------------------------------------------------//

    public void cmdEnviarHomenagem(View view) {

        // Checks run in this order: blocklist, length, blank; the first one that fails shows its
        // toast, and EnviarDados starts only if all pass.
        if (isPalavrao(edtNome.getText().toString().toLowerCase().split(" "))) {
            Toast.makeText(this, "Homenagem Recusada !!! ", Toast.LENGTH_SHORT).show();
        } else {

            String nomeInformado = edtNome.getText().toString();

            // Length counts spaces, e.g. "Ana Souza" is 9 characters and is rejected.
            if (nomeInformado.length() < 12){
                Toast.makeText(Homenagens.this, "Por favor informe seu nome Completo." , Toast.LENGTH_SHORT).show();
            }else {
                // Reached only with 12 or more characters, so it catches a name made only of
                // spaces of that length.
                if (nomeInformado.trim().equals(""))
                    Toast.makeText(this, "Você deve informar seu nome!", Toast.LENGTH_SHORT).show();
                else {

                    new EnviarDados().execute();
                }
            }
        }

    }

    //--------------------------------------------------------------------------------------------//

    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(Homenagens.this,
                        getString(R.string.title_please_wait), message, true);
            }
        });
    }
    private void showProgress(int id) {
        showProgress(getString(id));
    }
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    //--------------------------------------------------------------------------------------------//

    private class EnviarDados extends AsyncTask<String, String, String> {

        /**
         * z becomes the toast text; isSuccess selects the notification and finish path.
         */
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Homenagem... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(Homenagens.this, r, Toast.LENGTH_SHORT).show();
            // On success the caller gets RESULT_OK with an empty intent and this screen closes.
            if (isSuccess) {
                Notificacao();
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            Connection con = null;
            try {

                // Needed so DriverManager can find the MySQL driver; if the class is missing the
                // ClassNotFoundException branch sets the message.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    z = "Erro de conexao com o servidor";
                }
                else {
                    // Change below query according to your own database.
                    String textoLetraMaiuscula = edtNome.getText().toString().substring(0,1).toUpperCase() + edtNome.getText().toString().substring(1);
                    String query;
                    // No zero padding, e.g. day 5 with month index 2 gives "5/3/" followed by the
                    // year.
                    String Data = dia+"/"+mm+"/"+yy;

                    query = "INSERT INTO Homenagens (ObituarioId, Nome, Tipo, Data, Hora,Token) values (?,?,?,?,?,?)";

                    // The name bound below has its first character upper-cased, e.g. "maria souza"
                    // becomes "Maria souza"; validation guarantees at least one character.
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    // String.valueOf turns a missing extra into the text "null" instead of binding
                    // a null.
                    preparedStatement.setString(1, String.valueOf(ObituarioId));
                    preparedStatement.setString(2, textoLetraMaiuscula);
                    preparedStatement.setString(3, TipoHomenagem);
                    preparedStatement.setString(4, Data);
                    preparedStatement.setString(5, HoraAtual);
                    preparedStatement.setString(6, String.valueOf(Token));

                    preparedStatement.executeUpdate();
                    z = "Homenagem Enviada com Sucesso!!!";
                    isSuccess = true;

                }

            } catch (ClassNotFoundException se) {
                isSuccess = false;
                z = "Exceptions Class " + se.getMessage();
            } catch (SQLException e) {
                isSuccess = false;
                z = "Exceptions Sql " + e.getMessage();
            } catch (Exception e) {
                isSuccess = false;
                z = "Exceptions rec " + e.getMessage();
            } finally {
                // Closes on every path; a failing close is ignored so the earlier message stays.
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }

            return z;
        }
    }

    //--------------------------------------------------------------------------------------------//

    public void Cancelar(View view) {
        // Leaves without setting a result.
        finish();

    }

    //--------------------------------------------------------------------------------------------//

    private boolean isPalavrao(String msg[]){
        // Entries are compared one word at a time against the name's words.
        List targetList = Arrays.asList(new String[] { "gorda", "magrelo","magrela", "ladrao", "bandido","foi tarde","buceta", "ladrão" , "ladrao", "ladra", "roubava", "rouba", "safado", "safada", "viado", "puta","vale","vai tomar","vergonha","valia","nada","tomar","toma"});
        // The name was lower-cased and split on single spaces, e.g. "joao vale silva" yields
        // "vale", which is listed, so it returns true.
        for(String word : msg) {
            if (targetList.contains(word.toLowerCase()))
                return true;
        }
        return false;
    }

    //--------------------------------------------------------------------------------------------//

    public void tomarmp3Mensagem() {
        // Plays the bundled sound once, started together with the notification.
        MediaPlayer mp = MediaPlayer.create(Homenagens.this, R.raw.notificacao);
        mp.start();
    }

    public void Notificacao(){

        tomarmp3Mensagem();

        // Android 8.0 and later require a channel for notifications, so this branch creates one
        // before posting.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {

            Intent intent = new Intent(getApplicationContext(),Menu.class);
            String CHANNEL_ID = "MYCHANNEL";
            // Creating a channel that already exists with the same id is allowed, so calling this
            // on every send does no harm.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "name", NotificationManager.IMPORTANCE_LOW);

            // Tapping the notification or its action opens Menu.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, 0);

            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentText("A Família agradece por esta Homenagem  ")
                    .setContentTitle("HOMENAGEM PRESTADA")
                    .setContentIntent(pendingIntent)
                    .addAction(android.R.drawable.sym_action_chat, "Title", pendingIntent)
                    .setChannelId("MYCHANNEL")
                    .setSmallIcon(R.drawable.logosmall)
                    .setColor(getResources().getColor(R.color.AZUL))
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // Id 1 is used in both branches, so each new tribute notification replaces the
            // previous one.
            notificationManager.notify(1, notification);

        } else {

            // Branch for older versions: the builder takes no channel id, and the priority and
            // vibration settings apply here.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setTicker("A Família agradece por esta Homenagem  ")
                    .setSmallIcon(R.drawable.paxlogonotification)
                    .setContentTitle("HOMENAGEM PRESTADA")
                    .setTicker("HOMENAGEM PRESTADA")
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.paxlogonotification))
                    .setContentText("A Família agradece por esta Homenagem  ")
                    .setColor(0xFFFF7700)
                    .setVibrate(new long[]{100, 100, 100, 100})
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            Intent resultIntent = new Intent(this, ObituarioListagem.class);
            // The back stack puts Menu's parent chain under ObituarioListagem, so Back from the
            // opened list goes through Menu.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(Menu.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Same id 1 as the newer branch, so only one notification of this kind is visible at a
            // time.
            mNotificationManager.notify(1, mBuilder.build());

        }
    }
}
