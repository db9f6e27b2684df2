/*
 * Registers or edits a partner record in a remote MySQL database over JDBC. On create, SyncData
 * reads every row of ParceirosGrupos on a background thread into itemArrayList, which MyAppAdapter
 * lists with images from Universal Image Loader; tapping a row sets Grupoid. The send button calls
 * EnviarCadastro, which runs EnviarDados (INSERT) while TipoEnvio is "CADASTRO". Once
 * preencheDados has loaded a partner, it runs AtualizarDados (UPDATE) instead; the partner comes
 * from the "PARCEIRO" extra or from ParceirosLista opened by AlterarDados. Both tasks check name,
 * phone and group, show a progress dialog, toast the result and finish the activity on success.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import fendafen.com.portalpaxmundial.dominio.PonteParceiros;
import fendafen.com.portalpaxmundial.dominio.PonteParceirosGrupos;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ParceirosCadastro extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Built on the main thread, so dialog creation and dismissal posted from AsyncTask callbacks
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    EditText edtNomeparceiro, edtEndereco, edtCidade,edtTelefone, edtWhatsApp, edtDesconto;
    ListView listView;
    Button cmdEnviar;
    /**
     * Grupoid is set by a row tap or by preencheDados. ParceiroId is set only by preencheDados and
     * is the UPDATE key. TipoEnvio chooses between insert and update.
     */
    String Grupoid, TipoEnvio, ParceiroId;
    private PonteParceiros ponteParceiros;

    //Base de dados
    private boolean success = false;
    private ImageLoader mImageLoader;//Componente de carga da imagem
    /**
     * Filled by SyncData off the main thread and then handed, as the same list object, to
     * MyAppAdapter, so list positions and this list's indexes match.
     */
    private ArrayList<PonteParceirosGrupos> itemArrayList;
    private MyAppAdapter myAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parceiros_cadastro);

        listView = (ListView) findViewById(R.id.lvGrupo);
        itemArrayList = new ArrayList<>();

        edtNomeparceiro= (EditText)findViewById(R.id.edtNome);
        edtEndereco= (EditText)findViewById(R.id.edtEndereco);
        edtCidade= (EditText)findViewById(R.id.edtCidade);
        edtTelefone= (EditText)findViewById(R.id.edtTelefone);
        edtWhatsApp= (EditText)findViewById(R.id.edtWhatsApp);
        edtDesconto= (EditText)findViewById(R.id.edtDesconto);
        cmdEnviar= (Button)findViewById(R.id.cmdEnviar);


        //LIBERA O LISVEW COM OS DADOS
        new SyncData().execute("");
        listView.setOnItemClickListener(this);


        //CONFIGURAÇÃO DA CARGA DA IMAGEM NO LISTVIEW MENSAGEM
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 20971520 bytes is 20 × 1024 × 1024, that is 20 MB for each cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20971520)//limite de 20 Mb para cache em memória
                .diskCacheSize(20971520)//limite de 20 Mb para cache em disco
                .threadPoolSize(3)//limitação de 3 tarefas
                .writeDebugLogs()
                .build();

        mImageLoader = ImageLoader.getInstance();
        // getView uses this same shared loader instance through mImageLoader.
        mImageLoader.init(config);
        //FIM DA CONFIGURAÇÃO DA CARGA DA IMAGEM NO LISTVIEW MENSAGEM

        //VERIFICA SE VEM O OPARAMETRO
        TipoEnvio="CADASTRO";
        Bundle extras = getIntent().getExtras();
        if (extras!=null)
        {
            //VERIFICA SE VEM PARAMETRO DO PARCEIRO ESCOLHIDO
            if (extras.containsKey("PARCEIRO")) {
                ponteParceiros = (PonteParceiros) extras.getSerializable("PARCEIRO");
                preencheDados();
            }
        }
    }
    //Apos o retorno da lista de parceiros, preenche os dados do parceiro escolhido

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in AlterarDados; a cancelled
        // result or missing data leaves the form unchanged.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                if (data!=null){
                    ponteParceiros = (PonteParceiros) data.getExtras().getSerializable("PARCEIRO");
                    preencheDados();
                }
            }
        }
    }

    /**
     * Copies the selected partner into the form, keeps its id for the UPDATE, and keeps its group
     * so an update leaves the group unchanged unless another row is tapped. It also relabels the
     * button and switches to update mode.
     */
    private void preencheDados()
    {
        ParceiroId= ponteParceiros.getParceiroId();
        Grupoid= ponteParceiros.getParceirosGrupoId();

        edtNomeparceiro.setText(ponteParceiros.getNome());
        edtEndereco.setText(ponteParceiros.getEndereco());
        edtCidade.setText(ponteParceiros.getCidade());
        edtTelefone.setText(ponteParceiros.getTelefone());
        edtWhatsApp.setText(ponteParceiros.getWhatsapp());
        edtDesconto.setText(ponteParceiros.getDesconto());

        cmdEnviar.setText("ATUALIZAR CADASTRO");
        TipoEnvio="ALTERACAO";
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // position indexes itemArrayList directly because getItem returns only the position, not
        // the group object.
        PonteParceirosGrupos item = itemArrayList.get(position);
        Grupoid = item.getParceirosGrupoId();
        Toast.makeText(this,"Grupo Selecionado: "+item.getParceirosGrupos(),Toast.LENGTH_SHORT).show();
    }
    //Método compartilhado para permitir atualizar a progress dialog a partir de outras tasks
    private void showProgress(final String messagem) {
        // The new dialog is kept in mProgressDialog so the later dismissProgress post can close
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ParceirosCadastro.this, getString(R.string.title_please_wait), messagem, true);
            }
        });
    }

    /**
     * Resolves a string resource id and delegates to the String overload.
     */
    private void showProgress(int resMessage) {
        showProgress(getString(resMessage));
    }

    private void dismissProgress() {
        // Posted after the show queued in onPreExecute, so the Handler's in-order execution closes
        // the dialog that call created.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();

            }
        });
    }


    /**
     * TipoEnvio decides the task; "ALTERACAO" is set only in preencheDados, which also sets
     * ParceiroId, so an update always has a key.
     */
    public void EnviarCadastro(View view) {
        if (TipoEnvio.equals("CADASTRO")) {
            new EnviarDados().execute();
        }
        else{
            new AtualizarDados().execute();
        }
    }

    //Classe para enviar os dados para o banco de dados através de uma thread
    private class EnviarDados extends AsyncTask<String, String, String> {
        /**
         * z is the message toasted in onPostExecute, and isSuccess decides whether the activity
         * finishes.
         */
        String z = "";
        Boolean isSuccess = false;
        /**
         * Field initialisers run when the task is constructed on the main thread, so name and
         * phone are captured at click time. The other fields are read later from the EditTexts
         * inside doInBackground.
         */
        String NomeParceiro = edtNomeparceiro.getText().toString();
        String Telefone = edtTelefone.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando cadastro... Aguarde...");

        }

        @Override
        protected void onPostExecute(String r) {

            dismissProgress();
            Toast.makeText(ParceirosCadastro.this, r,
                    Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                finish();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Grupoid is null when no row was tapped and no partner was loaded; blank input skips
            // the database entirely and returns only the warning text.
            if (NomeParceiro.trim().equals("") || Telefone.trim().equals("")||Grupoid == null||Grupoid.trim().equals(""))
                z = "Você deve informa o Nome, telefone e escolher um grupo!";
            else {
                Connection con = null;
                try {
                    // Loading the class registers the MySQL driver with DriverManager before
                    // getConnection. The URL and credentials come from string resources.
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {
                        // Seven placeholders are bound in order below, and Situacao is always
                        // written as the literal 'ENVIADO'.
                        String query = "INSERT INTO Parceiros (ParceirosGrupoId, Nome, Telefone, WhatsApp, Endereco, Cidade, Desconto, Situacao) values (?,?,?,?,?,?,?,'ENVIADO')";


                        PreparedStatement preparedStatement = con.prepareStatement(query);
                        preparedStatement.setString(1, Grupoid);
                        // Name, phone, address, city and discount are stored in upper case;
                        // WhatsApp is stored as typed.
                        preparedStatement.setString(2, edtNomeparceiro.getText().toString().toUpperCase());
                        preparedStatement.setString(3, edtTelefone.getText().toString().toUpperCase());
                        preparedStatement.setString(4, edtWhatsApp.getText().toString());
                        preparedStatement.setString(5, edtEndereco.getText().toString().toUpperCase());
                        preparedStatement.setString(6, edtCidade.getText().toString().toUpperCase());
                        preparedStatement.setString(7, edtDesconto.getText().toString().toUpperCase());
                        preparedStatement.executeUpdate();
                        z = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    // Any failure returns its text as the toast message and leaves isSuccess
                    // false, so the form stays open for another try.
                    isSuccess = false;
                    z = "Exceptions Class "+e.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    z = "Exceptions rec "+ex.getMessage();
                } finally {
                    // Closes the connection on every path once it was opened; errors while closing
                    // are ignored so they cannot replace the message in z.
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }

    /**
     * Opens the partner list with request code 1; onActivityResult then loads the chosen partner
     * into the form.
     */
    public void AlterarDados(View view) {
        Intent intent = new Intent(this,ParceirosLista.class);
        startActivityForResult(intent,1);//Passa um valor de 1.
    }


    private class AtualizarDados extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        /**
         * Like EnviarDados, name and phone are captured when the task is created, for the blank
         * check.
         */
        String NomeParceiro = edtNomeparceiro.getText().toString();
        String Telefone = edtTelefone.getText().toString();


        @Override
        protected void onPreExecute() {
            showProgress("Atualizando cadastro... Aguarde...");

        }

        @Override
        protected void onPostExecute(String r) {

            dismissProgress();
            Toast.makeText(ParceirosCadastro.this, r,
                    Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (NomeParceiro.trim().equals("") || Telefone.trim().equals("")||Grupoid == null||Grupoid.trim().equals(""))
                z = "Você deve informa o Nome, telefone e escolher um grupo!";
            else {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {
                        // Atualiza o cadastro do parceiro na tabela Parceiros
                        String query = "UPDATE Parceiros SET ParceirosGrupoId=?,"+
                                "Nome=?,"+
                                "Telefone=?,"+
                                "WhatsApp=?,"+
                                "Endereco=?,"+
                                "Cidade=?,"+
                                "Desconto=?"+
                                " WHERE ParceiroId = ?";

                        PreparedStatement preparedStatement = con.prepareStatement(query);
                        preparedStatement.setString(1, Grupoid);
                        // Unlike the insert, the update stores every text value exactly as typed,
                        // with no upper-casing.
                        preparedStatement.setString(2, edtNomeparceiro.getText().toString());
                        preparedStatement.setString(3, edtTelefone.getText().toString());
                        preparedStatement.setString(4, edtWhatsApp.getText().toString());
                        preparedStatement.setString(5, edtEndereco.getText().toString());
                        preparedStatement.setString(6, edtCidade.getText().toString());
                        preparedStatement.setString(7, edtDesconto.getText().toString());
                        preparedStatement.setString(8, ParceiroId);
                        preparedStatement.executeUpdate();

                        z = "Dados Atualizados com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class "+e.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    z = "Exceptions rec "+ex.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }


    /**
     * Loads all partner groups for the list. The returned msg stays null on success and holds an
     * error text otherwise.
     */
    private class SyncData extends AsyncTask<String, String, String> {

        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (conn == null) {
                    success = false;

                } else {
                    // Columns are read by name below, so the column order in the table does not
                    // matter.
                    String query = "SELECT * FROM ParceirosGrupos";
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    if (rs != null) {

                        while (rs.next()) {
                            // A row whose fields fail to read is logged and skipped, and the loop
                            // goes on with the next row.
                            try {
                                PonteParceirosGrupos ponte = new PonteParceirosGrupos();
                                // The integer key is turned into a String to match Grupoid, which
                                // is bound with setString.
                                ponte.setParceirosGrupoId(String.valueOf(rs.getInt("ParceirosGrupoId")));
                                ponte.setParceirosGrupos(rs.getString("ParceirosGrupos"));
                                ponte.setUrlImagem(rs.getString("UrlImagem"));

                                itemArrayList.add(ponte);


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Set even when the query returns no rows, which gives an empty list
                        // rather than an error toast.
                        success = true;


                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Copies the full stack trace into msg; onPostExecute does not use it and shows a
                // fixed connection-error toast instead.
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success = false;
            } finally {
                try { if (conn != null) conn.close(); } catch (SQLException ignored) { }
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (success) {
                try {
                    // The adapter is created only here, on the main thread, after the whole list
                    // has been filled.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ParceirosCadastro.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(ParceirosCadastro.this, "Erro de conexao com o servidor", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Rows come from itemList, the same list SyncData filled; getCount and getView both index it.
     */
    public class MyAppAdapter extends BaseAdapter {
        /**
         * Cached in each row view's tag so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            String GrupoId;
            TextView txtGrupo;
            ImageView ivGrupo;
        }
        //PASSAÇÃO DE PARAMETROS DO ADAPTER

        public List<PonteParceirosGrupos> itemList;
        public Context context;
        ArrayList<PonteParceirosGrupos> arraylist;


        private MyAppAdapter(List<PonteParceirosGrupos> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            // arraylist is a separate copy taken at construction, so later changes to itemList do
            // not appear in it.
            arraylist = new ArrayList<PonteParceirosGrupos>();
            arraylist.addAll(itemList);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, rather than the group at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder view;
            LayoutInflater inflator = getLayoutInflater();

            // A new row is inflated only when the ListView has no recycled view, and its holder is
            // stored in the tag for reuse.
            if (convertView == null) {

                view = new ViewHolder();

                convertView = inflator.inflate(R.layout.linha_parceiros_grupo, parent, false);


                view.txtGrupo = (TextView) convertView.findViewById(R.id.txtGrupo);
                view.ivGrupo= (ImageView)convertView.findViewById(R.id.ivGrupo);


                convertView.setTag(view);

            } else {
                view = (ViewHolder) convertView.getTag();
            }

            // Adding "" makes a null group name show as the text "null" instead of failing in
            // setText.
            view.txtGrupo.setText(itemList.get(position).getParceirosGrupos() + "");

            // With null options the loader uses the defaults set in onCreate, so the semfoto image
            // appears while loading, on failure and for an empty URL; the listeners react to
            // nothing.
            mImageLoader.displayImage(itemList.get(position).getUrlImagem(), view.ivGrupo,null,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });


            return convertView;
        }

    }



}
