/*
 * Lets the user pick a tribute message of the type given by the launching intent, and either hand
 * that text back to the caller or store it as a tribute row in a MySQL database over JDBC. On
 * start, SyncData loads the messages whose Tipo matches TipoHomenagem into itemArrayList on a
 * background thread and then shows them in the list. A tap stores the chosen text in
 * MensagemEscolhida, which the send button reads. For the "MensagemTV" type the text goes back
 * through setResult. For other types EnviarDados inserts the name, message, date, time and
 * Firebase token, and on success plays a sound, posts a notification and finishes. The date and
 * time fields are filled once in onCreate and read later by EnviarDados.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;

import fendafen.com.portalpaxmundial.dominio.PonteMensagens;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own list click listener. onCreate registers it on listView, so each tap lands in
 * onItemClick.
 */
public class HomenagensMensagem extends Activity implements AdapterView.OnItemClickListener  {

    private MyAppAdapter myAppAdapter;
    /**
     * Written by SyncData.doInBackground on the worker thread and read in onPostExecute on the UI
     * thread, which then decides whether to attach the adapter.
     */
    private boolean success = false;
    String Token;
    EditText edtNome;
    /**
     * MensagemEscolhida starts empty, so the send checks reject it until the user taps a list row.
     */
    String TipoHomenagem, MensagemEscolhida="";
    String ObituarioId;
TextView txtTipoHomenagem;
            ListView listView;
    /**
     * The same list instance becomes the adapter's itemList, so list positions and indexes into
     * this list stay aligned.
     */
    private ArrayList<PonteMensagens> itemArrayList;

    ImageView ivTipoHomenagem;

    String HoraAtual;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;

    /**
     * dia, mm and yy hold the day, the 1-based month and the year, taken when the screen opens and
     * later joined into the stored date.
     */
    int dia, mm, yy, nn, HH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homenagens_mensagem);
        // Keeps the soft keyboard hidden when the screen opens, even though the name field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txtTipoHomenagem = (TextView) findViewById(R.id.txtTipo);
listView = (ListView)findViewById(R.id.lvmensagens);
        edtNome = (EditText) findViewById(R.id.edtNome);

        Token = FirebaseInstanceId.getInstance().getToken();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Chave_Tipo sets both the heading and the Tipo filter used in the SQL query.
            // Chave_ObituarioId is stored with each inserted tribute.
            TipoHomenagem = extras.getString("Chave_Tipo");
            ObituarioId = extras.getString("Chave_ObituarioId");
        }

        // Only these three type values change the heading. Any other value leaves the text from
        // the layout.
        if ( TipoHomenagem.equals("MensagemTV") ) {
            txtTipoHomenagem.setText("MENSAGEM TV");
        }
        if ( TipoHomenagem.equals("Mensagem") ) {
            txtTipoHomenagem.setText("MENSAGEM");
        }
        if ( TipoHomenagem.equals("Oracao") ) {
            txtTipoHomenagem.setText("ORAÇÃO");
        }

        // Must be created before SyncData runs, because doInBackground appends to it.
        itemArrayList = new ArrayList<>();

        new SyncData().execute("");

        listView.setOnItemClickListener(this);

        Calendar itemCal = Calendar.getInstance();
        dia = itemCal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so January is 0 and becomes 1 after the increment. The
        // next line wraps a value of 13 back to 1.
        mm = itemCal.get(Calendar.MONTH);
        mm = mm + 1;
        if (mm == 13) mm = 1;
        yy = itemCal.get(Calendar.YEAR);

        //Hora
        Calendar calendar = Calendar.getInstance();
        // Uses 24-hour "HH:mm", e.g. 14:05. It is taken once here, so the stored time is when the
        // screen opened, not when the tribute was sent.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        HoraAtual = simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
// Indexes the backing list directly. This matches the displayed row because the adapter renders
// the same list in the same order.
MensagemEscolhida = itemArrayList.get(position).getMensagem();

        if (TipoHomenagem.equals("Mensagem")) {
            Toast.makeText(HomenagensMensagem.this, "Mensagem Selecionada.", Toast.LENGTH_SHORT).show();
        }
        if (TipoHomenagem.equals("Oracao")) {
            Toast.makeText(HomenagensMensagem.this, "Oração Selecionada.", Toast.LENGTH_SHORT).show();
        }
        if (TipoHomenagem.equals("MensagemTV")) {
            Toast.makeText(HomenagensMensagem.this, "Mensagem Selecionada.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in this order: name word filter, then type branch, then name length, then message
     * selection.
     */
    public void cmdEnviarHomenagem (View view) {

        // Lowercases the name and splits it on single spaces. Each token must equal a list entry
        // exactly to count, e.g. "Ana Souza Lima" gives ["ana","souza","lima"]. A match rejects
        // the tribute for every type, including MensagemTV.
        if ( isPalavrao(edtNome.getText().toString().toLowerCase().split(" ")) ) {
            Toast.makeText(this, "Homenagem Recusada !!! ", Toast.LENGTH_SHORT).show();
        } else {

            // The TV path needs only a chosen message. It returns the text to the caller under
            // "Chave_Mensagem" and ends without touching the database.
            if ( TipoHomenagem.equals("MensagemTV") ) {
                if (MensagemEscolhida.trim().equals("")) {
                    Toast.makeText(this, "Você deve Escolher uma Mensagem!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentY = new Intent();
                    intentY.putExtra("Chave_Mensagem", MensagemEscolhida);
                    setResult(RESULT_OK, intentY);
                    finish();
                }
            } else {

                String Nome = edtNome.getText().toString();

                // The length count includes spaces. For example, "Ana Souza" (9 characters) is
                // refused and "Ana Souza Lima" (14) passes.
                if (Nome.length() < 12) {
                    Toast.makeText(this, "Por favor informe seu nome Completo.", Toast.LENGTH_SHORT).show();
                } else {
                    if (Nome.trim().equals("") || MensagemEscolhida.trim().equals("")) {
                        Toast.makeText(this, "Você deve informar seu nome, e Escolher uma Mensagem!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The task reads edtNome, MensagemEscolhida and the date fields when it
                        // runs, not when it is created.
                        new EnviarDados().execute();
                    }

                }

            }

        }

    }

    /**
     * Finishes without calling setResult, so the caller receives the default canceled result.
     */
    public void Cancelar (View view) {
        finish();
    }

    /**
     * Posts to mHandler so the dialog is built on the main thread and mProgressDialog is assigned
     * there.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(HomenagensMensagem.this,
                        getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void showProgress(int resId) {
        showProgress(getString(resId));
    }

    /**
     * Both show and dismiss go through the same handler queue in order, so a show posted earlier
     * has already assigned mProgressDialog when this runnable runs.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    private boolean isPalavrao(String[] palavras) {

        // Whole-token lookup against a fixed word list.
        List<String> list = Arrays.asList("buceta", "ladrão", "ladrao", "ladra", "roubava", "rouba", "safado", "safada", "viado", "puta", "vale", "vai tomar", "vergonha", "valia", "nada", "tomar", "toma");

        for (String palavra : palavras) {
            // Each token is lowercased again before lookup, so the comparison ignores case.
            if (list.contains(palavra.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    public void tomarmp3Mensagem () {
        // The player releases itself through the completion listener once the sound ends.
        MediaPlayer mp= MediaPlayer.create(this, R.raw.notificacao);
        mp.start();
        mp.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Renders one text row per message using linha_homenagem_mensagem. arraylist is a snapshot
     * copy of the items taken at construction.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<PonteMensagens> itemList;
        public Context context;
        ArrayList<PonteMensagens> arraylist;


        private MyAppAdapter(List<PonteMensagens> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteMensagens>();
            arraylist.addAll(itemList);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the message. Callers that need the text read itemList
            // or itemArrayList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;


            // Inflates a row only when no recycled view is given, and caches the TextView in a
            // ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {

                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_homenagem_mensagem, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.txtMensagem = (TextView) convertView.findViewById(R.id.txtMensagem);
                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // String concatenation turns a null message into the text "null" instead of throwing.
            viewHolder.txtMensagem.setText(""+itemList.get(position).getMensagem());

            return convertView;
        }


        public class ViewHolder {

            TextView txtMensagem;

        }


    }

    /**
     * Loads the messages for TipoHomenagem off the UI thread. The result is shown through the
     * success flag and itemArrayList, not through the returned string.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            Connection conn = null;
            try {

                // Loads the MySQL driver class by name. If it is absent, the
                // ClassNotFoundException is caught by the outer handler.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (conn == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM Mensagens WHERE Tipo=?";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    // Binds the type as a parameter, so the value is sent as data rather than
                    // inserted into the SQL text.
                    stmt.setString(1, TipoHomenagem);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {

                        while (rs.next()) {
                            PonteMensagens item = new PonteMensagens();

                            // The per-row try skips a row that fails to read and keeps loading the
                            // rest.
                            try {
                                item.setMensagem(rs.getString("Mensagem"));
                                itemArrayList.add(item);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        // Set even when no rows matched. The adapter is then attached with an
                        // empty list.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                // Captures the full stack trace as text in msg.
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();

                success = false;

            } finally {
                // Closes the connection on every path. A failure while closing is ignored so it
                // cannot replace the original outcome.
                try { if (conn != null) conn.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            // Without success no adapter is attached, so the list shows no rows and cannot be
            // tapped.
            if (success) {
                try {

                    myAppAdapter = new MyAppAdapter(itemArrayList, HomenagensMensagem.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Plays the notification sound, then posts notification id 1, so a later call replaces the
     * earlier one. API 26 and above need a channel. Older versions use the compat builder with a
     * back stack.
     */
    public void Notificacao() {
        tomarmp3Mensagem();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent intent2 = new Intent(getApplicationContext(), Menu.class);

            String NOTIFICATION_CHANNEL_ID = "MYCHANNEL";
            // Channel "MYCHANNEL" with low importance. The next branch creates it on the
            // notification manager before notify; creating an existing channel again leaves it
            // unchanged.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "name", NotificationManager.IMPORTANCE_LOW);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent2, 0);

            Notification notification = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setContentText("A Família agradece por esta Homenagem  ")
                    .setContentTitle("HOMENAGEM PRESTADA")
                    .setContentIntent(contentIntent)
                    .addAction(android.R.drawable.sym_action_chat, "Title", contentIntent)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.logosmall)
                    .setColor(getResources().getColor(R.color.AZUL))
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationManager.notify(1, notification);

        } else {


            // The pre-O builder sets max priority, vibration and auto-cancel, none of which the
            // channel-based branch sets.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setTicker("A Família agradece por esta Homenagem  ")
                    .setSmallIcon(R.drawable.paxlogonotification)
                    .setContentTitle("HOMENAGEM PRESTADA")
                    .setTicker("HOMENAGEM PRESTADA")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.paxlogonotification))
                    .setContentText("A Família agradece por esta Homenagem  ")
                    .setColor(0xFFFF7700)
                    .setVibrate(new long[]{100, 100, 100, 100})
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX);


            Intent it = new Intent(this, ObituarioListagem.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the parent activities declared for Menu, then ObituarioListagem on top, so Back
            // from the opened screen follows that stack.
            stackBuilder.addParentStack(Menu.class);
            stackBuilder.addNextIntent(it);

            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, builder.build());

        }
    }

    /**
     * Inserts the tribute row off the UI thread and reports the outcome through msg and isSuccess.
     */
    private class EnviarDados extends AsyncTask<String, String, String> {

        String msg = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and shows the waiting dialog.
            showProgress("Enviando Homenagem... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();

            // Shows either the success text or the error message built in doInBackground.
            Toast.makeText(HomenagensMensagem.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {
                Notificacao();


                // An empty result intent with RESULT_OK tells the caller that a tribute was
                // stored.
                Intent intentY = new Intent();
                setResult(RESULT_OK, intentY);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                if (con == null) {
                    msg = "Erro de conexao com o servidor";
                } else {

                    // First letter of the name in upper case
                    String Nomeinicial = edtNome.getText().toString().substring(0,1).toUpperCase()+edtNome.getText().toString().substring(1);

                    // Fields are not zero-padded, so day 5 of month 3 gives "5/3/" followed by the
                    // four-digit year.
                    String data = dia + "/" + mm + "/" + yy;

                    String query = "INSERT INTO Homenagens (ObituarioId, Nome, Tipo, Mensagem, Data, Hora, Token) values (?,?,?,?,?,?,?)";

                    PreparedStatement stmt = con.prepareStatement(query);
                    // The bind order must match the column order in the INSERT: obituary id, name,
                    // type, message, date, time, token.
                    stmt.setString(1, ObituarioId);
                    stmt.setString(2, Nomeinicial);
                    stmt.setString(3, TipoHomenagem);
                    stmt.setString(4, MensagemEscolhida);
                    stmt.setString(5, data);
                    stmt.setString(6, HoraAtual);
                    stmt.setString(7, Token);
                    stmt.executeUpdate();

                    msg = "Homenagem Enviada com Sucesso!!!";

                    isSuccess = true;
                }
            } catch (ClassNotFoundException e) {
                isSuccess = false;
                msg = "Exceptions Class " + e.getMessage();
            } catch (SQLException e) {
                isSuccess = false;
                msg = "Exceptions Sql " + e.getMessage();
            } catch (Exception e) {
                isSuccess = false;
                msg = "Exceptions rec " + e.getMessage();
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }
    }

}
