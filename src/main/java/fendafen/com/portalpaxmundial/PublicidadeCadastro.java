/*
 * Lists the advertising campaigns stored in the MySQL table Banners and lets the user create a new
 * campaign or edit an existing one, over JDBC. onCreate starts CarregarBanners, which fills
 * itemArrayList in the background and then sets a MyAppAdapter over it. Tapping a row copies that
 * campaign into the form and switches TipoEnvio to update mode. CarregarFoto picks an image into
 * imgUrl, and UploadFoto or UploadFotoGrande upload it to Firebase Storage, saving the download
 * URL into CaminhoImagem or CaminhoImagemGrande. Cadastrar then runs EnviarDados or
 * AtualizarDados, both of which need CaminhoImagem to be set.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import fendafen.com.portalpaxmundial.dominio.PonteBanner;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PublicidadeCadastro extends Activity implements AdapterView.OnItemClickListener{

    ListView listView;
    /**
     * Written by CarregarBanners on its background thread and read in its onPostExecute; it
     * decides whether the adapter is created.
     */
    private boolean success = false;

    /**
     * Rows of Banners in result-set order; the adapter wraps this same list, so a ListView
     * position indexes it directly in onItemClick.
     */
    private ArrayList<PonteBanner> itemArrayList;
    private MyAppAdapter myAppAdapter;

    private ProgressDialog mProgressDialog;
    /**
     * Created in a field initializer, so on the UI thread; its posts let showProgress and
     * dismissProgress be called from any thread.
     */
    private final Handler mHandler = new Handler();

    EditText edtNomeCampanha, edtDataInicio, edtDataFim;
    ImageView ivSom;

    Spinner spnLocalVeiculacao, spnStatus;

    /**
     * Last upload started; UploadFoto and UploadFotoGrande check isInProgress on it to refuse a
     * second upload while one runs.
     */
    private StorageTask mUploadTask;
    /**
     * Set in onCreate to the "Banners" folder of the default Firebase Storage bucket; uploadImage
     * creates child objects under it.
     */
    private StorageReference mStorageRef;
    private Context mCon;
    /**
     * Request code passed by CarregarFoto and matched in onActivityResult.
     */
    private static final int CHOOSE_IMAGE = 3;
    final int PIC_CROP = 2;
    Button btoCadastro, cmdEnviar;
    private ImageLoader mImageLoader;

    private ImageView imgPreview, verimagem;
    private ProgressBar uploadProgress;

    /**
     * imgUrl holds the content Uri of the last picked image; it stays null until a pick succeeds,
     * and uploadImage refuses to run while it is null.
     */
    private Uri mImageUri, imgUrl;

    String ArquivoFoto;
    /**
     * Image download URLs written to the table, filled either by an upload or by tapping an
     * existing row; TipoImagem ("BANNER" or "GRANDE") tells the upload listener which one to fill.
     */
    String CaminhoImagem, CaminhoImagemGrande, TipoImagem;
    /**
     * TipoEnvio is "CADASTRO" or "ATUALIZACAO" and picks insert or update in Cadastrar; BannerId
     * is set only by onItemClick and is the WHERE key of the update.
     */
    String Status, BannerId, TipoEnvio;

    /**
     * Today's date with a one-based month, used as the initial selection of the end-date picker.
     */
    private Integer dia, mm, yy;

    private PonteBanner ponteBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicidade_cadastro);

        edtNomeCampanha = findViewById(R.id.edtNomeCampanha);
        edtDataInicio = findViewById(R.id.edtDataInicio);
        edtDataFim = findViewById(R.id.edtDataFim);
        spnLocalVeiculacao = findViewById(R.id.spnLocal);
        spnStatus = findViewById(R.id.spnStatus);
        verimagem = findViewById(R.id.imagemEnviada);

        btoCadastro = findViewById(R.id.btoCadastro);

        listView = (ListView) findViewById(R.id.lvCampanha);

        itemArrayList = new ArrayList<PonteBanner>();

        // Loads asynchronously; the list stays empty until the task's onPostExecute sets the
        // adapter.
        new CarregarBanners().execute("");

        listView.setOnItemClickListener(this);

        mStorageRef = FirebaseStorage.getInstance().getReference("Banners");

        // Both date fields share this mask, which keeps typed digits in dd/MM/yyyy shape; the save
        // tasks later cut the text by position and depend on that layout.
        SimpleMaskFormatter smf = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtw = new MaskTextWatcher(edtDataInicio, smf);
        edtDataInicio.addTextChangedListener(mtw);

        MaskTextWatcher mtw1 = new MaskTextWatcher(edtDataFim, smf);
        edtDataFim.addTextChangedListener(mtw1);

        Calendar agora = Calendar.getInstance();

        // Prefills both dates with today in dd/MM/yyyy, the same layout the save tasks expect.
        SimpleDateFormat sdfToday = new SimpleDateFormat("dd/MM/yyyy");

        String dataDoSistema = sdfToday.format(agora.getTime());

        edtDataInicio.setText(""+dataDoSistema);
        edtDataFim.setText(""+dataDoSistema);

        Calendar dateNow = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the increment turns, for example, 2 (March) into 3.
        dia = dateNow.get(Calendar.DAY_OF_MONTH);
        mm = dateNow.get(Calendar.MONTH);
        mm++;
        yy = dateNow.get(Calendar.YEAR);

        if(mm==13){
            mm = 01;
        }

        // The screen starts in insert mode; only onItemClick changes this.
        TipoEnvio = "CADASTRO";

    }

    /**
     * Requires a status other than "SELECIONE", then starts the insert or update task; the name,
     * end date and image are checked inside the task's doInBackground.
     */
    public void Cadastrar (View view){

        if (spnStatus.getSelectedItem().toString().equals("SELECIONE")){
            Toast.makeText(this,"Atenção, Selecione o Status da Campanha",Toast.LENGTH_SHORT).show();
        } else {
            if (TipoEnvio.equals("CADASTRO")){
                new EnviarDados().execute();
            } else {
                new AtualizarDados().execute();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads from itemArrayList directly, because the adapter's getItem returns only the
        // position.
        PonteBanner o =  itemArrayList.get(position);

        //Recebendo os dados do banner (datas vindas como yyyy-MM-dd)

        String DataInicioRecebido = o.getDataInicio();
        // Stored dates come as yyyy-MM-dd and are rebuilt as dd/MM/yyyy, e.g. "2024-03-05" gives
        // year "2024", month "03", last two chars "05", so "05/03/2024"; a value shorter than
        // seven chars throws StringIndexOutOfBoundsException.
        String dataInicioRecebidoAno = DataInicioRecebido.substring(0,4);
        String dataInicioRecebidoMes = DataInicioRecebido.substring(5,7);
        String dataInicioRecebidoDia = DataInicioRecebido.substring(DataInicioRecebido.length()-2);
        String DataInicio = dataInicioRecebidoDia+"/"+dataInicioRecebidoMes+"/"+dataInicioRecebidoAno;

        String DataFimRecebido = o.getDataFim();
        String dataFimRecebidoAno = DataFimRecebido.substring(0,4);
        String dataFimRecebidoMes = DataFimRecebido.substring(5,7);
        String dataFimRecebidoDia = DataFimRecebido.substring(DataFimRecebido.length()-2);
        String DataFim = dataFimRecebidoDia+"/"+dataFimRecebidoMes+"/"+dataFimRecebidoAno;

        //Setando os dados para ser alterados
        edtNomeCampanha.setText(o.getNomeCampanha());
        edtDataInicio.setText(DataInicio);
        edtDataFim.setText(DataFim);
        // getSpinnerIndex returns 0 when the stored text matches no spinner item.
        spnLocalVeiculacao.setSelection(getSpinnerIndex(spnLocalVeiculacao, o.getLocalVeiculacao()));
        spnStatus.setSelection(getSpinnerIndex(spnStatus, o.getStatus()));

        // Keeps the stored image URLs so an update without a new upload writes them back
        // unchanged.
        CaminhoImagem = o.getCaminhoImagem();
        CaminhoImagemGrande = o.getCaminhoImagemGrande();

        BannerId = o.getBannerId();

        // Nothing sets TipoEnvio back to "CADASTRO", so after one tap the button keeps updating
        // for the rest of this activity's life.
        TipoEnvio = "ATUALIZACAO";
        btoCadastro.setText("ATUALIZAR CAMPANHA");
    }

    /**
     * The dialog is created inside the posted Runnable and kept only in mProgressDialog, so a
     * second show before a dismiss replaces the reference that dismissProgress will close.
     */
    private void showProgress(final String msg){
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                mProgressDialog = ProgressDialog.show(PublicidadeCadastro.this,PublicidadeCadastro.this.getString(R.string.title_please_wait),msg, true);
            }
        });
    }

    /**
     * Mostra dialog de progresso, usando uma String do resources
     */
    private void showProgress(int idRes){
        showProgress(getString(idRes));
    }

    /**
     * Fecha dialog de progresso
     */
    private void dismissProgress(){
        // Posted to the same handler as showProgress, so when show is called first its Runnable
        // runs first and mProgressDialog is already set here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode,data);
        // Only a successful pick for CHOOSE_IMAGE with a non-null Uri is stored; a cancelled pick
        // leaves the previous imgUrl in place.
        if(requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            imgUrl = data.getData();
            data.getData();
        }
    }

    /**
     * Compares each item's toString case-insensitively and returns the first matching index; a
     * null or unmatched string yields 0, the first item.
     */
    private int getSpinnerIndex(Spinner spinner, String myString){

        for (int cont = 0; cont < spinner.getCount(); cont++){
            if (spinner.getItemAtPosition(cont).toString().equalsIgnoreCase(myString)){

                return cont;

            }
        }
        return 0;
    }

    /**
     * Opens a gallery picker inside a chooser; the chosen Uri comes back in onActivityResult.
     */
    public void CarregarFoto(View view) {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent,"Selecione uma Imagem"),CHOOSE_IMAGE);
    }

    /**
     * Maps the Uri's MIME type to a file extension, e.g. "image/jpeg" to "jpg", for naming the
     * uploaded object.
     */
    private String getFileExtension(Uri uri) {

        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }


    /**
     * TipoImagem is set just before the upload and read in its success listener; since a second
     * upload is refused while one runs, the value matches the running upload.
     */
    public void UploadFoto(View view){

        if (mUploadTask != null && mUploadTask.isInProgress()) {

            Toast.makeText(this, "Enviando Imagem Aguarde ...", Toast.LENGTH_LONG).show();
            return;
        } else {
            TipoImagem = "BANNER";
            uploadImage();
        }

    }

    /**
     * Same as UploadFoto, but the resulting URL goes to CaminhoImagemGrande.
     */
    public void UploadFotoGrande(View view){

        if (mUploadTask != null && mUploadTask.isInProgress()) {

            Toast.makeText(this, "Enviando Imagem Aguarde ...", Toast.LENGTH_LONG).show();
            return;
        } else {
            TipoImagem = "GRANDE";
            uploadImage();
        }

    }


    private void uploadImage() {

        if (imgUrl != null) {
                // Object names are the current time in milliseconds plus the extension, e.g.
                // "1234567890123.jpg".
                StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                        + "." + getFileExtension(imgUrl));

                // Task listeners added this way run on the main thread, so the fields and the
                // preview can be touched directly here.
                mUploadTask = fileReference.putFile(imgUrl).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                final Handler handler = new Handler();

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                },500);

                                Toast.makeText(PublicidadeCadastro.this,"Imagem enviada com sucesso ...",Toast.LENGTH_SHORT).show();

                                // Both kinds of image preview in the same verimagem, so it shows
                                // whichever upload finished last.
                                if (TipoImagem.equals("BANNER")){
                                    CaminhoImagem = taskSnapshot.getDownloadUrl().toString();
                                    Picasso.with(PublicidadeCadastro.this).load(CaminhoImagem).into(verimagem);

                                }

                                if (TipoImagem.equals("GRANDE")){
                                    CaminhoImagemGrande = taskSnapshot.getDownloadUrl().toString();
                                    Picasso.with(PublicidadeCadastro.this).load(CaminhoImagemGrande).into(verimagem);
                                }

                            }

                        })

                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // On failure the stored image URLs keep their previous values and
                                // only the exception message is shown.
                                Toast.makeText(PublicidadeCadastro.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        taskSnapshot.getBytesTransferred();
                        taskSnapshot.getTotalByteCount();
                    }
                });

        } else {
            // Reached when no image has been picked yet.
            Toast.makeText(this, "Selecione uma imagem para enviar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker always opens on today's date (yy, mm-1 back to zero-based, dia), not on the date
     * already in the field.
     */
    public void DataFim(View view){

        DatePickerDialog pickerDialog = new DatePickerDialog(PublicidadeCadastro.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // The picker's month is zero-based; after the increment both parts are
                // zero-padded, e.g. day 5, month index 2, year 2024 gives "05/03/2024".
                month++;

                if(month==13){
                    month = 01;
                }
                String DiaString = String.format("%02d",dayOfMonth);

                String MesString = String.format("%02d",month);

                edtDataFim.setText(DiaString+"/"+MesString+"/"+year);

            }
        }, yy, mm-1, dia);
        pickerDialog.show();

    }

    /**
     * Binds campaign rows to the linha_banners layout; itemList is the list passed in, so it is
     * the same object as itemArrayList, while arraylist is a copy taken at construction.
     */
    public class MyAppAdapter extends BaseAdapter {

        public class ViewHolder {

            ImageView ivImagem;
            TextView tvNomeCampanha;
            TextView tvDataInicio;
            TextView tvDataFim;
            TextView tvStatus;

        }

        public List<PonteBanner> itemList;
        public Context context;
        ArrayList<PonteBanner> arraylist;

        private MyAppAdapter(List<PonteBanner> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteBanner>();
            arraylist.addAll(itemList);
        }


        @Override
        public int getCount() {
            // The row count follows itemList, so adding to itemArrayList changes the count too.
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PonteBanner.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            // Inflates a row only when no recycled view is offered and caches its child views in
            // the tag; recycled rows reuse those lookups.
            if(convertView == null){

                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_banners, parent,false);

                viewHolder = new ViewHolder();
                viewHolder.tvNomeCampanha = (TextView) convertView.findViewById(R.id.tvNomeCampanha);
                viewHolder.tvDataInicio = (TextView) convertView.findViewById(R.id.tvDataInicio);
                viewHolder.tvDataFim = (TextView) convertView.findViewById(R.id.tvDataFim);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                viewHolder.ivImagem = (ImageView) convertView.findViewById(R.id.ivImagem);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns a null field into the text "null" rather than throwing.
            viewHolder.tvNomeCampanha.setText(""+itemList.get(position).getNomeCampanha());
            // Dates are shown as stored (yyyy-MM-dd), unlike the dd/MM/yyyy used in the form.
            viewHolder.tvDataInicio.setText(""+itemList.get(position).getDataInicio());
            viewHolder.tvDataFim.setText(""+itemList.get(position).getDataFim());
            viewHolder.tvStatus.setText(""+itemList.get(position).getStatus());


            // Picasso loads the banner URL asynchronously into the row's ImageView.
            Picasso.with(context).load(itemList.get(position).getCaminhoImagem()).into(viewHolder.ivImagem);

            return convertView;

        }

    }
    /**
     * Reads every campaign once, when onCreate runs; msg stays null on success and holds a stack
     * trace on failure.
     */
    private class CarregarBanners extends AsyncTask<String,String,String> {

        String msg;

        @Override
        protected void onPreExecute(){
            showProgress("Carregando Dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings){

            Connection con = null;
            try{
                // Loads the MySQL JDBC driver by name; the connection URL, user and password come
                // from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor),
                        getString(R.string.UserServidor),getString(R.string.PasswordServidor));

                if(con==null){
                    success=false;
                }else{

                    // SELECT * with no ORDER BY, so rows arrive in the order the database returns
                    // them; each field is then read by column name.
                    String query = "SELECT * FROM Banners";
                    Statement stm = con.createStatement();
                    ResultSet rs = stm.executeQuery(query);

                    if(rs!=null){

                        while(rs.next()){

                            PonteBanner item = new PonteBanner();

                            // The per-row catch skips a row that fails to map and keeps reading
                            // the rest.
                            try{
                                item.setBannerId(rs.getString("BannerId"));
                                item.setNomeCampanha(rs.getString("NomeCampanha"));
                                item.setDataInicio(rs.getString("DataInicio"));
                                item.setDataFim(rs.getString("DataFim"));
                                item.setCaminhoImagem(rs.getString("CaminhoImagem"));
                                item.setCaminhoImagemGrande(rs.getString("CaminhoImagemGrande"));
                                item.setLocalVeiculacao(rs.getString("LocalVeiculacao"));
                                item.setStatus(rs.getString("Status"));

                                // Appended on the background thread; the adapter is only created
                                // later in onPostExecute.
                                itemArrayList.add(item);

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }
                        success = true;
                    }else{
                        msg="No Data found!";
                        success=false;
                    }
                }
            }
            catch(Exception ex){
                // The failure text is kept in msg, but onPostExecute does not show it; success
                // stays false, so no adapter is set.
                ex.printStackTrace();

                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success=false;
            } finally {
                // Closes the connection on every path and ignores an error from close.
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg){
            // Dismissed before the success check, so the dialog closes in both cases.
            dismissProgress();

            if(success){

                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, PublicidadeCadastro.this);
                    listView.setAdapter(myAppAdapter);

                }catch (Exception ex ){

                }

            }
        }
    }

    /**
     * Field initializers run when Cadastrar constructs the task on the UI thread, so NomeCampanha
     * and DataFim are read at click time; the other form fields are read later in doInBackground.
     */
    private class AtualizarDados extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;
        String NomeCampanha = edtNomeCampanha.getText().toString();
        String DataFim = edtDataFim.getText().toString();

        @Override
        protected void onPreExecute() {

            showProgress("Atualizando Campanha... Aguarde...");

        }
        @Override
        protected void onPostExecute(String r) {

            // Shows the result message; on success the activity closes, otherwise the form stays
            // for another try.
            dismissProgress();
            Toast.makeText(PublicidadeCadastro.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {

                finish();
            }
        }
        @Override
        protected String doInBackground(String... params) {

            // Name, end date and CaminhoImagem are required, while CaminhoImagemGrande may be
            // null; if a check fails no connection is opened and isSuccess stays false.
            if (NomeCampanha.trim().equals("") || DataFim.trim().equals("")||
                    CaminhoImagem == null || CaminhoImagem.trim().equals("")){
                z = "Você deve informa o Nome e a Data do Fim da Campanha e a imagem!!! ";
            } else {
                Connection con = null;
                try {

                    Class.forName("com.mysql.jdbc.Driver");

                    con = DriverManager.getConnection(getString(R.string.UrlServidor),
                            getString(R.string.UserServidor),getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {

                        // Turns dd/MM/yyyy into yyyy-MM-dd by position, e.g. "05/03/2024" gives
                        // day chars 0-2 "05", month chars 3-5 "03", last four "2024", so
                        // "2024-03-05"; text too short to cut lands in the generic catch as
                        // "Exceptions rec".
                        String stringDataInicio = edtDataInicio.getText().toString();
                        String dataInicioDia = stringDataInicio.substring(0,2);
                        String dataInicioMes = stringDataInicio.substring(3,5);
                        String dataInicioAno = stringDataInicio.substring(stringDataInicio.length()-4);
                        String dataInicioInvertida = dataInicioAno+"-"+dataInicioMes+"-"+dataInicioDia;

                        String stringDataFim = edtDataFim.getText().toString();
                        String dataFimDia = stringDataFim.substring(0,2);
                        String dataFimMes = stringDataFim.substring(3,5);
                        String dataFimAno = stringDataFim.substring(stringDataFim.length()-4);
                        String dataFimInvertida = dataFimAno+"-"+dataFimMes+"-"+dataFimDia;


                        // Placeholders are bound by position, so the setString indexes below must
                        // follow this column order, with BannerId last for the WHERE clause.
                        String atualizarDados = "UPDATE Banners SET NomeCampanha=?,DataInicio=?,DataFim=?,CaminhoImagem=?," +
                                "CaminhoImagemGrande=?,LocalVeiculacao=?,Status=? WHERE BannerId = ?";

                        PreparedStatement preparedStatement = con.prepareStatement(atualizarDados);
                        // The campaign name is stored upper-cased.
                        preparedStatement.setString(1, edtNomeCampanha.getText().toString().toUpperCase());
                        preparedStatement.setString(2, dataInicioInvertida);
                        preparedStatement.setString(3, dataFimInvertida);
                        preparedStatement.setString(4, CaminhoImagem);
                        preparedStatement.setString(5, CaminhoImagemGrande);
                        preparedStatement.setString(6, spnLocalVeiculacao.getSelectedItem().toString());
                        preparedStatement.setString(7, spnStatus.getSelectedItem().toString());
                        preparedStatement.setString(8, String.valueOf(BannerId));

                        // Success is reported once the statement runs without an exception.
                        preparedStatement.executeUpdate();

                        z = "Dados Enviadas com Sucesso!!!";
                        isSuccess=true;
                    }

                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z="Exceptions Class " +e.getMessage();
                } catch (SQLException e) {
                    isSuccess = false;
                    z="Exceptions Sql " +e.getMessage();
                } catch (Exception e) {
                    isSuccess = false;
                    z="Exceptions rec "+e.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }

    /**
     * Works like AtualizarDados, but inserts a new row and binds no BannerId.
     */
    private class EnviarDados extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;
        String NomeCampanha = edtNomeCampanha.getText().toString();
        String DataFim = edtDataFim.getText().toString();

        @Override
        protected void onPreExecute() {

            showProgress("Enviando Campanha... Aguarde...");

        }
        @Override
        protected void onPostExecute(String r) {

            dismissProgress();
            Toast.makeText(PublicidadeCadastro.this, r, Toast.LENGTH_SHORT).show();
            // Closes the activity only after a successful insert.
            if (isSuccess) {

                finish();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // Same required fields as the update: name, end date and CaminhoImagem.
            if (NomeCampanha.trim().equals("") || DataFim.trim().equals("")||
                    CaminhoImagem == null || CaminhoImagem.trim().equals("")){
                z = "Você deve informa o Nome e a Data do Fim da Campanha e a imagem!!! ";
            } else {
                Connection con = null;
                try {

                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor),
                            getString(R.string.UserServidor),getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {

                        // Same positional dd/MM/yyyy to yyyy-MM-dd conversion as in
                        // AtualizarDados.
                        String stringDataInicio = edtDataInicio.getText().toString();
                        String dataInicioDia = stringDataInicio.substring(0,2);
                        String dataInicioMes = stringDataInicio.substring(3,5);
                        String dataInicioAno = stringDataInicio.substring(stringDataInicio.length()-4);
                        String dataInicioInvertida = dataInicioAno+"-"+dataInicioMes+"-"+dataInicioDia;

                        String stringDataFim = edtDataFim.getText().toString();
                        String dataFimDia = stringDataFim.substring(0,2);
                        String dataFimMes = stringDataFim.substring(3,5);
                        String dataFimAno = stringDataFim.substring(stringDataFim.length()-4);
                        String dataFimInvertida = dataFimAno+"-"+dataFimMes+"-"+dataFimDia;



                        // Seven placeholders in the column order listed here; the setString
                        // indexes below follow it.
                        String enviarDados = "INSERT INTO Banners (NomeCampanha,DataInicio, DataFim, CaminhoImagem, CaminhoImagemgrande, LocalVeiculacao, Status) " +
                                "values (?,?,?,?,?,?,?)";

                        PreparedStatement preparedStatement = con.prepareStatement(enviarDados);
                        preparedStatement.setString(1, edtNomeCampanha.getText().toString().toUpperCase());
                        preparedStatement.setString(2, dataInicioInvertida);
                        preparedStatement.setString(3, dataFimInvertida);
                        preparedStatement.setString(4, CaminhoImagem);
                        preparedStatement.setString(5, CaminhoImagemGrande);
                        preparedStatement.setString(6, spnLocalVeiculacao.getSelectedItem().toString());
                        preparedStatement.setString(7, spnStatus.getSelectedItem().toString());

                        // Success is set once the insert runs without an exception.
                        preparedStatement.executeUpdate();

                        z = "Dados Enviadas com Sucesso!!!";
                        isSuccess=true;
                    }

                } catch (ClassNotFoundException e) {
                    // Exceptions map to the same message prefixes as in the update task.
                    isSuccess = false;
                    z="Exceptions Class " +e.getMessage();
                } catch (SQLException e) {
                    isSuccess = false;
                    z="Exceptions Sql " +e.getMessage();
                } catch (Exception e) {
                    isSuccess = false;
                    z="Exceptions rec "+e.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }


}
