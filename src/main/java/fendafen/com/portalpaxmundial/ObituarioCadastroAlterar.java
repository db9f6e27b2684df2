/*
 * Loads every obituary record from a MySQL database on a background task and lists each by name
 * and death date; what a tap does depends on the "Chave_Tipo" extra that opened the screen. With
 * "CADASTRO", the tapped record goes to ObituarioCadastro and this screen closes. With "TV", the
 * user first confirms a count in a dialog, then taps that many rows; their ids, a display time
 * from the edit box and a message picked through HomenagensMensagem are sent to Obituario_TV. The
 * callbacks share the record list filled by SyncData, the selection array with its cursor, and the
 * returned message.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.portalpaxmundial.dominio.ObtuarioOnline;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the item click listener itself, so onCreate registers this activity as the list's
 * click handler.
 */
public class ObituarioCadastroAlterar extends Activity implements AdapterView.OnItemClickListener{

    ListView listView;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    Button btoPainalTV;
    TextView tvMinutos;
    EditText edtTempo;
    Button btQuantVideos;
    /**
     * Number of rows to collect in TV mode; it stays zero until the count dialog is confirmed, and
     * zero blocks selection.
     */
    int PegaQuantidadeObituario;
    /**
     * Holds the ids of the picked rows; allocated by the count dialog with exactly
     * PegaQuantidadeObituario slots.
     */
    String[] ArrayObituario;
    /**
     * Next free slot in ArrayObituario; the count dialog sets it back to zero.
     */
    int Arrayposition=0;
    /**
     * Value sent to Obituario_TV as "Chave_TempoObito".
     */
    int TempoObituario;
    /**
     * Written by SyncData on its worker thread and read in onPostExecute to decide whether to
     * attach the adapter.
     */
    private boolean success = false;
    /**
     * Filled in query order by SyncData; list positions index straight into it because the adapter
     * shows the same list.
     */
    private ArrayList<ObtuarioOnline> itemArrayList;
    private MyAppAdapter myAppAdapter;
    String QuemAbriu;
    /**
     * Stays empty until HomenagensMensagem returns a message; any "#nome#" in it is replaced with
     * a name when the TV list is sent.
     */
    String MensagemSelecionada="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_cadastro_alterar);

        listView=(ListView)findViewById(R.id.lvObito);

        btoPainalTV=(Button)findViewById(R.id.btoPainelTv);
        edtTempo=(EditText)findViewById(R.id.edtTempo);
        tvMinutos=(TextView)findViewById(R.id.tvMinutos);
        btQuantVideos=(Button)findViewById(R.id.btQuantVideos);

        edtTempo.setText("4");
        // Because this starts above zero and is later only replaced by the parsed edit box text,
        // onItemClick takes the branch that reads the edit box while that value stays positive.
        TempoObituario=240000;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            QuemAbriu = extras.getString("Chave_Tipo");
        }
        // The TV-only controls are shown only for "TV"; any other value hides them.
        if(QuemAbriu.equals("TV")){
            btoPainalTV.setVisibility(View.VISIBLE);
            edtTempo.setVisibility(View.VISIBLE);
            tvMinutos.setVisibility(View.VISIBLE);
            btQuantVideos.setVisibility(View.VISIBLE);
        }else {
            btoPainalTV.setVisibility(View.GONE);
            edtTempo.setVisibility(View.GONE);
            tvMinutos.setVisibility(View.GONE);
            btQuantVideos.setVisibility(View.GONE);
        }
        // Created before the task starts, since SyncData appends to it.
        itemArrayList=new ArrayList<>();// Inicializando

        // The list stays empty until onPostExecute attaches the adapter.
        new SyncData().execute("");
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 10 is the one abreEscolherMensagem uses; other results are ignored.
        if (requestCode == 10) {
            if(resultCode == RESULT_OK){

                MensagemSelecionada = data.getStringExtra("Chave_Mensagem");
                Toast.makeText(this, ""+MensagemSelecionada, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {

        // The position indexes itemArrayList directly, since the adapter is built over that list
        // in the same order.
        ObtuarioOnline itemList=itemArrayList.get(position);


        // The record travels as an intent extra, and this screen closes right after launching the
        // editor.
        if(QuemAbriu.equals("CADASTRO")) {
            Intent intent=new Intent(this, ObituarioCadastro.class);
            intent.putExtra("OBITO", itemList);
            startActivityForResult(intent,1);
            finish();
        }
        if(QuemAbriu.equals("TV")){

            // Zero means the count dialog was never confirmed, or was confirmed with 0.
            if (PegaQuantidadeObituario==0) {
                Toast.makeText(this, "Atenção você deve informar a quantidade de obituários!!!", Toast.LENGTH_SHORT).show();
            } else{
                // Each tap fills the next slot, so tapping a row twice stores its id twice.
                // Example: count 3; taps fill slots 0, 1 and 2, and the third tap makes
                // Arrayposition equal 3 and triggers the launch.
                ArrayObituario[Arrayposition] = itemList.getId();
                Arrayposition++;
                Toast.makeText(this, "Obituário selecionado: " + itemList.getNomeObito(), Toast.LENGTH_SHORT).show();
                if (PegaQuantidadeObituario == Arrayposition) {

                    if (TempoObituario > 0) {
                        // With the default text "4" this sends 4.
                        TempoObituario = Integer.parseInt(String.valueOf(edtTempo.getText()));
                    } else {
                        TempoObituario = 240000;
                    }
                    Intent intent = new Intent(this, Obituario_TV.class);

                    //----- passando multiplos valores via intent-----
                    Bundle oBundle = new Bundle();
                    oBundle.putStringArray("Chave_ArrayObituarios", ArrayObituario);
                    // Only the name of the last tapped row fills "#nome#".
                    oBundle.putString("Chave_Mensagem", MensagemSelecionada.replace("#nome#", itemList.getNomeObito()));


                    oBundle.putInt("Chave_TempoObito", TempoObituario);
                    intent.putExtras(oBundle);
                    startActivity(intent);
                    finish();

                }

            }
        }

    }
    /**
     * Opens the message picker in "MensagemTV" mode; its answer comes back through
     * onActivityResult under request code 10.
     */
    public void abreEscolherMensagem(View view){
        Intent intent = new Intent(this, HomenagensMensagem.class);
        //----- passando multiplos valores via intent-----
        Bundle oBundle = new Bundle();

        oBundle.putString("Chave_Tipo", "MensagemTV");

        intent.putExtras(oBundle);

        startActivityForResult(intent, 10);

    }
    /**
     * Binds each record to a row showing its name and death date.
     */
    public class MyAppAdapter extends BaseAdapter {
        public class ViewHolder {
            TextView textName;
            ImageView imageView;
            TextView txtDataObito;
            TextView txtCidadeSepultamento;
            String ObituarioId;
            LinearLayout linha;

        }

        public List<ObtuarioOnline> itemList;

        public Context context;
        ArrayList<ObtuarioOnline> arraylist;



        /**
         * Keeps the given list by reference for display and also copies its items into arraylist;
         * getView reads only itemList.
         */
        private MyAppAdapter(List<ObtuarioOnline> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<ObtuarioOnline>();
            arraylist.addAll(itemList);

        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            // Inflates a row only when no recycled view is given and caches its views in the tag,
            // so recycled rows skip the lookups.
            if (convertView == null) {

                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_obituario_alterar, parent, false);
                viewHolder = new ViewHolder();

                // Only the name and date views are looked up; the holder's other view fields stay
                // null.
                viewHolder.textName = (TextView) convertView.findViewById(R.id.txtNome);
                viewHolder.txtDataObito = (TextView) convertView.findViewById(R.id.txtDataObito);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }





            viewHolder.textName.setText("" + itemList.get(position).getNomeObito());
            viewHolder.txtDataObito.setText("" + itemList.get(position).getDataObito());;
            // Refreshed on every bind, so a recycled holder always carries the id of the row it
            // currently shows.
            viewHolder.ObituarioId = itemList.get(position).getId();



            return convertView;
        }

    }

    /**
     * Loads every obituary row off the main thread, then builds the adapter back on the main
     * thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground.
            showProgress("Carregando Obituário... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection DB_connection = null;
            try {

                // Loads the MySQL JDBC driver class so DriverManager can find it; URL, user and
                // password come from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                DB_connection = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (DB_connection == null) {
                    success = false;

                } else {
                    // Newest entries first, ordered by Numerador descending.
                    String query = "SELECT * FROM ObituarioOnLine ORDER BY Numerador DESC";
                    Statement statement = DB_connection.createStatement();
                    ResultSet resultSet = statement.executeQuery(query);
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            ObtuarioOnline obito = new ObtuarioOnline();

                            // Each row has its own try, so a row whose read fails is logged and
                            // skipped while the remaining rows still load.
                            try {

                                obito.setId(resultSet.getString("ObituarioId"));
                                obito.setNomeObito(resultSet.getString("NomeObito"));
                                obito.setConhecidocomo(resultSet.getString("ConhecidoComo"));
                                obito.setDataObito(resultSet.getString("DataObito"));
                                obito.setIdade(resultSet.getString("Idade"));
                                obito.setVelorioLocal(resultSet.getString("LocalVelorio"));
                                obito.setCidadeSepultamento(resultSet.getString("CidadeSepultamento"));
                                obito.setSepultamentoLocal(resultSet.getString("LocalSepultamento"));
                                obito.setHorarioSepultamento(resultSet.getString("HorarioSepultamento"));
                                obito.setDataSepultamento(resultSet.getString("DataSepultamento"));
                                obito.setNumeroSalaVelorio(resultSet.getString("LocalVelorioSala"));
                                obito.setDataNascimento(resultSet.getString("DataNascimento"));
                                obito.setHoraInicioVelorio(resultSet.getString("HorarioVelorioInicio"));
                                obito.setHoraFimVelorio(resultSet.getString("HorarioVelorioFim"));
                                obito.setVelorioOnLine(resultSet.getString("VelorioOnLine"));
                                obito.setSenhaVelorioOnLine(resultSet.getString("SenhaVelorioOnLine"));
                                obito.setEnderecoCamera(resultSet.getString("EnderecoCamera"));


                                obito.setImgUrl(resultSet.getString("CaminhoFoto"));

                                itemArrayList.add(obito);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Set even when the query returns no rows, in which case an empty list is
                        // shown.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                // Any failure in connecting or querying lands here, and the stack trace text
                // becomes the returned message.
                success = false;
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                msg = sw.toString();
            } finally {
                // Closing happens in finally, so the connection is released on both success and
                // failure.
                try { if (DB_connection != null) DB_connection.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The progress dialog is dismissed whether or not the load succeeded.
            dismissProgress();
            // On failure no adapter is set and the list stays blank.
            if (success) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, ObituarioCadastroAlterar.this);
                    listView.setAdapter(myAppAdapter);


                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Asks how many obituaries to show; OK with an empty field keeps the previous count.
     */
    public void AbrirPainelTV(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informe quantos obituarios deseja mostrar!");

// Set up the input
        final EditText input = new EditText(this);
// Only numbers are accepted
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);




// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().length() == 0) return;
                PegaQuantidadeObituario=Integer.parseInt(String.valueOf(input.getText()));
                // Confirming allocates a fresh array and resets the cursor, discarding any earlier
                // picks.
                ArrayObituario =new String[PegaQuantidadeObituario];
                Arrayposition=0;
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
    /**
     * Asks for a video count and stores it in the default shared preferences.
     */
    public void QuantidadeVideos(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informe quantos videos!");

// Set up the input
        final EditText input = new EditText(this);
// Only numbers are accepted
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);




// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().length() == 0) return;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ObituarioCadastroAlterar.this).edit();
                // Saved under "QuantidadeVideos"; commit writes it before returning.
                editor.putInt("QuantidadeVideos", Integer.parseInt(String.valueOf(input.getText())) );
                editor.commit();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }
    /**
     * Posts the dialog creation to the handler's thread, so callers on other threads can use it.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioCadastroAlterar.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * Overload that resolves a string resource id before showing.
     */
    private void showProgress(int message) {
        showProgress(getString(message));
    }

    /**
     * Also posted through mHandler, so it runs after any earlier posted showProgress and finds
     * mProgressDialog already set.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }
}
