/*
 * Android screen that creates, edits and deletes obituary rows in the remote MySQL table
 * ObituarioOnLine, talking to it over JDBC straight from the device. An intent extra "OBITO" fills
 * the form through preencheDados and switches TipoEnvio from CADASTRO to ALTERACAO, and Cadastrar
 * uses that value to pick the insert task or the update task. A photo is cropped or picked from
 * the gallery and uploaded to Firebase Storage. Its download URL is kept in CaminhoImagem until
 * the row is written. Each database step runs in an AsyncTask that shows and dismisses the shared
 * progress dialog. A successful insert outside the night window also posts a topic push
 * notification over HTTP.
 */
package fendafen.com.portalpaxmundial;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fendafen.com.portalpaxmundial.dominio.ObtuarioOnline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields below are shared between the UI callbacks and the AsyncTasks. The tasks read the form
 * views and write ObituarioId, NumeradorObito, VelorioOnLine and Notificado, so code that needs
 * those values must run after the task's onPostExecute.
 */
public class ObituarioCadastro extends Activity  {
    public static Connection connSql;
    /**
     * Id of the record being edited, or the id that PegaNumeroObituario reserved. ExcluirDados
     * deletes by it, and CarregarFoto checks whether it is empty to decide if an id must be
     * fetched before a photo can be chosen.
     */
    String ObituarioId;

    /**
     * Holds "SIM" or "NAO" from tbVelorioOnLine. The insert and update tasks set it just before
     * binding it.
     */
    String VelorioOnLine;

    EditText edtNomeObito,edtConhecidoComo,edtDataObito,edtIdade,edtLocalVelorio,edtLocalSepultamento,
            edtCidadeSepultamento,edtDataSepultamento,edtHoraSepultamento,edtHoraInicioVelorio   ;
    TextView tvSalaVelorio;

    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    Button cmdEnviar;
    private int  dia,mm,yy;

    EditText edtDataNascimento,edtHoraFimVelorio;

    //VARIAVEIS ONLINE
    private ObtuarioOnline obituarioOnline;

    /**
     * Request code passed with the WRITE_EXTERNAL_STORAGE permission prompt in Permissoes.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 128;

    //VARIAVEIS FOTO
    private ImageView imgPreview;
    private Uri imgUrl;
    private Uri picUri;
    private ImageView verimagem;
    private ProgressBar uploadProgress;
    //CAMERA
    final int CAMERA_CAPTURE = 1;
    /**
     * Request code that cropFoto passes with the system crop intent.
     */
    final int PIC_CROP = 2;
    /**
     * Matched in onActivityResult so that an image picked from the gallery is uploaded as it is,
     * without cropping.
     */
    private static final int CHOOSE_IMAGE = 3;

    //SalvarFotoFirebase
    private Uri mImageUri;
    /**
     * Points at the "FotosObituarios" folder, set in onCreate. Each upload is stored as a child of
     * it.
     */
    private StorageReference mStorageRef;
    /**
     * Last upload started. onActivityResult checks it so that a new crop does not start a second
     * upload while one is still running.
     */
    private StorageTask mUploadTask;

    //SALVAR FOTO SD CARD
    String CaminhoSD = (Environment.getExternalStorageDirectory().toString()) + "/";
    /**
     * Photo URL written to the CaminhoFoto column. It is empty until preencheDados loads the
     * stored URL or an upload succeeds and stores the Firebase download URL.
     */
    String CaminhoImagem = "";
    String ArquivoFoto;
    File FileFinal;

    //NOTIFICAÇÃO
    String Notificado;
    /**
     * Bound into the insert's Token column and into the administrator lookup. String.valueOf turns
     * a null here into the text "null".
     */
    String Token;

    //SALA CERIMONIAL VELORIO ONLINE
    ToggleButton tbVelorioOnLine;
    TextView tvSenhaVelorioOnline;
    /**
     * Camera address that comes from the room search result or from the loaded record. It defaults
     * to empty, so the insert never binds null for it.
     */
    String EnderecoCamera="";

    /**
     * Holds "CADASTRO" (insert), set in onCreate, or "ALTERACAO" (update), set by preencheDados.
     * Cadastrar and VerificadorDePermissoes both branch on it.
     */
    String TipoEnvio;
    /**
     * Set to "LIBERADO" or "BLOQUEADO" by VerificadorDePermissoes, then read in that task's
     * onPostExecute.
     */
    String StatusAppGerente;

    //CHAVE GERAR NUMERO OBITUARIO
    int NumeradorObito;
    /**
     * Id of the loaded record, used as the WHERE key of the update.
     */
    String NumeradorObitoString;

    private Context mCon;

    /**
     * Builds today's 21:00 and, from it, a window end 11 hours later, which is 08:00 the next day.
     * It returns true when the current time falls inside that window or the current hour is below
     * 8. For example, 22:30 gives true, 07:15 gives true and 14:00 gives false.
     */
    public static boolean checkIfNight() {
        // 21:00 hours
        Calendar ini = Calendar.getInstance(); //Init
        ini.set(Calendar.HOUR_OF_DAY,21);
        ini.set(Calendar.MINUTE,0);
        ini.set(Calendar.SECOND,0);
        ini.set(Calendar.MILLISECOND,0);
        long iniTime = ini.getTimeInMillis();

        // 8:00 Hours of next day
        Calendar fim = (Calendar) ini.clone(); //Fim
        // Adding 11 to HOUR_OF_DAY rolls the Calendar over into the next day.
        fim.add(Calendar.HOUR_OF_DAY, 11);
        long endTime = fim.getTimeInMillis();


        Calendar mydate = Calendar.getInstance();
        long currentTime = mydate.getTimeInMillis();

        //Is middle night? (before 8:00 of the current day also counts)
        if ((currentTime >= iniTime && currentTime <= endTime) || mydate.get(Calendar.HOUR_OF_DAY) < 8){
            return true;
        }else{
            return false;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below can find the views.
        setContentView(R.layout.activity_obituario_cadastro);

        edtNomeObito = (EditText) findViewById(R.id.edtNomeObito);
        edtConhecidoComo = (EditText) findViewById(R.id.edtConhecidoComo);
        edtDataObito = (EditText) findViewById(R.id.edtDataObito);
        edtIdade = (EditText) findViewById(R.id.edtIdade);
        edtLocalVelorio = (EditText) findViewById(R.id.edtLocalVelorio);
        edtLocalSepultamento = (EditText) findViewById(R.id.edtLocalSepultamento);
        edtCidadeSepultamento = (EditText) findViewById(R.id.edtCidadeSepultamento);
        edtDataSepultamento = (EditText) findViewById(R.id.edtDataSepultamento);
        edtHoraSepultamento = (EditText) findViewById(R.id.edtHoraSepultamento);
        imgPreview = (ImageView) findViewById(R.id.ivFoto);
        uploadProgress = (ProgressBar) findViewById(R.id.uploadProgress);
        verimagem= (ImageView) findViewById(R.id.imagemEnviada);
        cmdEnviar = (Button) findViewById(R.id.cmdEnviar);
        edtDataNascimento=(EditText) findViewById(R.id.edtDataNascimento);
        edtHoraInicioVelorio=(EditText) findViewById(R.id.edtHoraInicioVelorio);
        edtHoraFimVelorio=(EditText) findViewById(R.id.edtHoraFimVelorio);
        tvSalaVelorio=(TextView) findViewById(R.id.tvSalaVelorio);
        tvSenhaVelorioOnline=(TextView) findViewById(R.id.tvSenhaVelorioOnline);
        tbVelorioOnLine=(ToggleButton) findViewById(R.id.tbVelorioOnLine);

        mStorageRef = FirebaseStorage.getInstance().getReference("FotosObituarios");

        // N accepts a digit, so typed digits are shown as dd/MM/yyyy. The same formatter instance
        // is shared by the three date watchers below.
        SimpleMaskFormatter smf = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtw = new MaskTextWatcher(edtDataObito, smf);
       edtDataObito.addTextChangedListener(mtw);


        MaskTextWatcher mtwNascimento = new MaskTextWatcher(edtDataNascimento, smf);
        edtDataNascimento.addTextChangedListener(mtwNascimento);

        MaskTextWatcher mtwDataSepultamento = new MaskTextWatcher(edtDataSepultamento, smf);
        edtDataSepultamento.addTextChangedListener(mtwDataSepultamento);


        // Mask for the three time fields, which shows typed digits as HH:MM.
        SimpleMaskFormatter Hora = new SimpleMaskFormatter("NN:NN");

        MaskTextWatcher mtwHora = new MaskTextWatcher(edtHoraSepultamento, Hora);
        edtHoraSepultamento.addTextChangedListener(mtwHora);

        MaskTextWatcher mtwHoraInicioVelorio = new MaskTextWatcher(edtHoraInicioVelorio, Hora);
        edtHoraInicioVelorio.addTextChangedListener(mtwHoraInicioVelorio);

        MaskTextWatcher mtwHoraFimVelorio = new MaskTextWatcher(edtHoraFimVelorio, Hora);
        edtHoraFimVelorio.addTextChangedListener(mtwHoraFimVelorio);



        //Pegar data atual do Calendario
        Calendar c = Calendar.getInstance();
        // Both the death date and the burial date start as today's date. In edit mode
        // preencheDados overwrites them with the stored values.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        edtDataObito.setText(""+formattedDate);
        edtDataSepultamento.setText(""+formattedDate);

        // Insert mode is the default and stays in effect unless the "OBITO" extra is found below.
        TipoEnvio="CADASTRO";
        Bundle parametros = getIntent().getExtras();
        if (parametros != null) {
            if (parametros.containsKey("OBITO") == true) {

                // The extra has to be an ObtuarioOnline; preencheDados reads every form value from
                // it.
                obituarioOnline = (ObtuarioOnline) parametros.getSerializable("OBITO");
                 preencheDados();

            }
        }

        Calendar calendar = Calendar.getInstance();
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so mm is kept 1-based here. DataSepultamento subtracts 1
        // again when it seeds the picker.
        mm = (calendar.get(Calendar.MONTH));
        yy = calendar.get(Calendar.YEAR);
        mm=mm+1;

        if(mm==13){
            mm=1;
        }

        // Creates the photo folders if storage permission is already held; otherwise it asks for
        // the permission.
        Permissoes();
        hideSoftKeyboard();

    }

    /**
     * Opens the room search with request code 20. onActivityResult reads "Chave_NomeSala" and
     * "Chave_EnderecoCamera" from its result.
     */
    public void AbrirSalaCerimonial(View view){
        Intent it=new Intent(ObituarioCadastro.this,SalaCerimonial_Pesquisa.class);
        startActivityForResult(it, 20);

    }

    /**
     * SecureRandom.nextInt(10000) yields 0 to 9999, and the value is shown without zero padding,
     * so 42 appears as "42".
     */
    public void GerarSenhaVelorio(View view){
        SecureRandom rand = new SecureRandom();
        int rand_int1 = rand.nextInt(10000);
        tvSenhaVelorioOnline.setText(""+rand_int1);
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }



    public void Permissoes(){
        // Both branches send the same permission request. The folders are created here only when
        // the permission is already granted.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSIONS_CODE);

            }else{
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSIONS_CODE);

            }
        }else{
            criarpastas();
        }
    }

    public void criarpastas(){
        // mkdirs also creates the missing parent "Obituarios". A folder that already exists counts
        // as success, so the toast appears only when creation fails.
        File folderDandroid = new File(Environment.getExternalStorageDirectory() + File.separator +"Obituarios/fotoobituario");
        boolean success = true;
        if (!folderDandroid.exists()) {
            success = folderDandroid.mkdirs();
        }
        if (!success) {
            Toast.makeText(this,"Erro ao Criar Diretorio de Fotos", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * The dialog is shown through mHandler on the main thread. Because show and dismiss are queued
     * on the same handler, a dismiss always runs after the show posted before it.
     */
    private void showProgress(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioCadastro.this, getString(R.string.title_please_wait), text, true);
            }
        });

    }

    private void showProgress(int resText) {
        showProgress(getString(resText));

    }

    /**
     * Relies on an earlier showProgress having set mProgressDialog. Every task calls showProgress
     * in onPreExecute, before it calls this.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();

            }
        });

    }


    /**
     * Compares each item's text ignoring case. It returns 0 when nothing matches, so a miss
     * selects the first item.
     */
    private int getSpinnerIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    private void preencheDados(){
        try {
            // ObituarioId serves delete and photo handling, and NumeradorObitoString serves as the
            // update key; both receive the same id.
            ObituarioId= obituarioOnline.getId();
            NumeradorObitoString=obituarioOnline.getId();

            edtNomeObito.setText(obituarioOnline.getNomeObito());
            edtConhecidoComo.setText(obituarioOnline.getConhecidocomo());
            edtDataObito.setText(obituarioOnline.getDataObito());
            edtIdade.setText(obituarioOnline.getIdade());
            edtLocalVelorio.setText(obituarioOnline.getVelorioLocal());
            edtLocalSepultamento.setText(obituarioOnline.getSepultamentoLocal());
            edtHoraSepultamento.setText(obituarioOnline.getHorarioSepultamento());
            edtDataSepultamento.setText(obituarioOnline.getDataSepultamento());
            edtCidadeSepultamento.setText(obituarioOnline.getCidadeSepultamento());

            edtDataNascimento.setText(obituarioOnline.getDataNascimento());
            edtHoraInicioVelorio.setText(obituarioOnline.getHoraInicioVelorio());
            edtHoraFimVelorio.setText(obituarioOnline.getHoraFimVelorio());

            CaminhoImagem=obituarioOnline.getImgUrl();

            // Relabeling the button and switching TipoEnvio make Cadastrar run AtualizarDados
            // instead of EnviarDados.
            cmdEnviar.setText("ATUALIZAR OBITUARIO");
            TipoEnvio="ALTERACAO";

            // Only the exact text "SIM" turns the toggle on; any other value turns it off.
            if( obituarioOnline.getVelorioOnLine().equals("SIM") ){
                tbVelorioOnLine.setChecked(true);
            }else{
                tbVelorioOnLine.setChecked(false);
            }

            tvSenhaVelorioOnline.setText(obituarioOnline.getSenhaVelorioOnLine());
            tvSalaVelorio.setText(obituarioOnline.getNumeroSalaVelorio());
            EnderecoCamera=obituarioOnline.getEnderecoCamera();


            // The preview is skipped only when the stored path is exactly one character long.
            if(CaminhoImagem.length()!=1) {
                // Picasso combines the chained policy calls, so it neither reads nor writes its
                // memory and disk caches. A replaced photo at the same URL is therefore fetched
                // again.
                Picasso.with(ObituarioCadastro.this).load(CaminhoImagem).memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).resize(480, 480).into(verimagem);
            }

        }catch (Exception erro){
            System.out.println("erro preenche dados "+erro.getMessage());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    public void Cadastrar(View v){

        // The text is lowercased and then split on single spaces. "45 Anos" becomes ["45", "anos"]
        // and passes. "45anos" stays one token and fails.
        String str1=edtIdade.getText().toString().toLowerCase();
        String[] arrOfStr = str1.split(" ");

        if (isVerificaAnos( arrOfStr)){

            // The permission check in VerificadorDePermissoes is not used here; this dispatch uses
            // TipoEnvio alone.
            if  (TipoEnvio.equals("CADASTRO")){
                new EnviarDados().execute();
            }else{
                new AtualizarDados().execute();
            }


        }else{
            Toast.makeText(ObituarioCadastro.this, "A idade tem que conter a palavra ANOS !!! ", Toast.LENGTH_SHORT).show();

        }




    }

    /**
     * Opens ObituarioCadastroAlterar with Chave_Tipo "CADASTRO" and finishes this screen right
     * away, so this screen is no longer there to receive request code 1.
     */
    public  void Alteracao(View v){
        Intent intent = new Intent(ObituarioCadastro.this, ObituarioCadastroAlterar.class);
        Bundle params = new Bundle();
        params.putString("Chave_Tipo", "CADASTRO");
        intent.putExtras(params);
        startActivityForResult(intent, 1);
        finish();
    }


    /**
     * The picker opens on today's date. mm is stored 1-based, so mm-1 restores the 0-based month
     * DatePickerDialog expects.
     */
    public void DataSepultamento(View v){
        DatePickerDialog orderDate = new DatePickerDialog(ObituarioCadastro.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int myear, int month, int dayOfMonth) {

                // DatePicker reports months from 0. With dayOfMonth 5 and month 2, the field gets
                // "05/03/" followed by the year.
                month=month + 1;
                if(month==13){
                    month=1;
                }

                String mdia = String.format("%02d",dayOfMonth);
                String mmes= String.format("%02d", month);

                edtDataSepultamento.setText(mdia+"/"+mmes+"/" + myear);

            }
        }, yy, mm-1, dia);
        orderDate.show();

    }




    /**
     * Opens the share URL with ACTION_VIEW and a preset message. startActivity throws
     * ActivityNotFoundException when no installed app handles the link.
     */
    public void EnviarWhats(View v){

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        String url = "https://api.whatsapp.com/send?&text=Prezado Associados\nCarlos Pereira Nunes";
        sendIntent.setData(Uri.parse(url));
        startActivity(sendIntent);

    }

    /**
     * Each token is lowercased before the lookup, so it can only match the lowercase entries:
     * "ano", "anos", "mes", "mês" and "meses". "3 MESES" passes, and so does "2 mes".
     */
    private boolean isVerificaAnos(String[] arrOfStr){
        List<String> list = Arrays.asList("ANO","ANOS","ano","anos","Mês","Mes","mes","mês","Meses","meses");
        for(String s : arrOfStr){

            if (list.contains(s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }


    public  void Exclusao(View v){
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle("Exclusão ");
        alert_box.setMessage("Deseja realmente exluir esse obituário");
        // Only the "Sim" button starts ExcluirDados; "Cancelar" just closes the dialog.
        alert_box.setPositiveButton("Sim",new DialogInterface.OnClickListener(){
            public void onClick (DialogInterface dialog, int which){
                new ExcluirDados().execute();
            }

        });

        alert_box.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        alert_box.show();
    }

    public void Notificacao(View v){
        new Notificar().execute();
    }

    /**
     * Sends one push message to a topic through the HTTP endpoint and server key taken from string
     * resources. The body is built from the name fields of the form.
     */
    public class Notificar extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(getString(R.string.UrlEnvioNotificacao));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", getString(R.string.ChaveServidorMensagem));
                conn.setRequestProperty("Content-Type", "application/json");

                JSONObject json = new JSONObject();

                // The "to" field addresses every device subscribed to the topic named in the
                // resource.
                json.put("to", "/topics/" + getString(R.string.Topico_Gupo_Notificacao) );

                String txt = "";
                String nome="";

                String ConhecidoComo=edtConhecidoComo.getText().toString().toUpperCase();

                // The body is "Sr(a) NAME" when the "known as" field is empty. Otherwise it is
                // "Sr(a) NAME Mais conhecido(a) como: ALIAS". Both parts are uppercased.
                if(ConhecidoComo.equals("")){
                    nome="Sr(a) "+edtNomeObito.getText().toString().toUpperCase()+"";
                    txt=nome;
                }else{
                    nome="Sr(a) "+edtNomeObito.getText().toString().toUpperCase()+""+" Mais conhecido(a) como: "+ConhecidoComo+"";
                    txt=nome;
                }

                Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() +"/"+ R.raw.notificacao);
                JSONObject info = new JSONObject();
                info.put("title", "NOTA DE FALECIMENTO");
                info.put("body", txt); // Notification body
                info.put("sound","notificacao");
                // The notification channel id and the "sound" name both refer to resources the app
                // has to define for the notification to use them.
                info.put("android_channel_id", getString(R.string.Id_Canal_Notificacao_Homenagem));
                info.put("icon","logosmall");
                // Color.rgb packs the value as an int, so the JSON carries it as a number.
                info.put("color", Color.rgb(195,175,81));
                json.put("notification", info);

                // Writing to the output stream sends the JSON as the POST body.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(json.toString());
                wr.close();

                // Asking for the response stream makes the connection complete the request and
                // read the status. The response body is discarded and the stream closed.
                conn.getInputStream().close();


            } catch (Exception e) {
                // Failures are only logged; the caller gets no result and no message.
                Log.d("Error", "" + e);

            }
            return null;
        }
    }




    public void CarregarFoto(View v){
        // With no id yet, PegaNumeroObituario reserves one first and then opens the gallery
        // chooser. After that, ObituarioId is set and later taps go straight to the cropper.
        if(ObituarioId==null || ObituarioId.isEmpty()){
            new PegaNumeroObituario().execute();

        }else {


            // Requests a 1:1 crop at 480x480. The result comes back in onActivityResult under
            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setRequestedSize(480,480)
                    .setAspectRatio(1, 1)
                    .start(this);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result of the room search. The inner test repeats the outer one and does not change the
        // outcome.
        if(requestCode == 20) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 20) {
                    tvSalaVelorio.setText(intent.getStringExtra("Chave_NomeSala"));
                    EnderecoCamera=intent.getStringExtra("Chave_EnderecoCamera");
                }
            }


        }

        // A gallery image is uploaded as picked, without cropping or resizing.
        if(requestCode==CHOOSE_IMAGE && resultCode == RESULT_OK){
            imgUrl=intent.getData();
            uploadImageFirebase();
        }

        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
         CropImage.ActivityResult result = CropImage.getActivityResult(intent);
         if(resultCode == RESULT_OK){
             // The cropper returns a Uri to its own cropped output, which is the file that gets
             // uploaded.
             imgUrl=result.getUri();


             // While an upload is running, imgUrl is still replaced, but no second upload starts;
             // only the wait message is shown.
             if(mUploadTask!=null && mUploadTask.isInProgress()){
                 Toast.makeText(this, "Enviando Foto Aguarde ...", Toast.LENGTH_LONG).show();

             }else{
                 uploadImageFirebase();
             }


        }

        }


    }


    /**
     * Launches the system crop action on picUri for a square 480x480 image written back to the
     * same Uri. The grant flags let the crop app read and overwrite that Uri. The result returns
     * under PIC_CROP.
     */
    public void cropFoto(Uri picUri){
        try{
            Intent cropintent =new Intent("com.android.camera.action.CROP");
            cropintent.setDataAndType(picUri,"image/*");
            cropintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


            cropintent.putExtra("crop","true");
            cropintent.putExtra("aspectX",1);
            cropintent.putExtra("aspectY",1);
            cropintent.putExtra("outputX",480);
            cropintent.putExtra("outputY",480);
            cropintent.putExtra("outputFormat", "JPG");
            cropintent.putExtra("noFaceDetection", true);
            cropintent.putExtra("return-data",true);
            cropintent.putExtra(MediaStore.EXTRA_OUTPUT,picUri);
            startActivityForResult(cropintent, PIC_CROP);

        }catch (Exception erro){
            Toast.makeText(this,"erro "+erro.getMessage(), Toast.LENGTH_SHORT).show();
            System.out.println("Erro corte  "+erro.getMessage());

        }

    }


    /**
     * Rescales the image at the given path to 480 pixels wide while keeping its aspect ratio, then
     * overwrites the same file as JPEG at quality 100.
     */
    public void redimencionarfoto(String endereco) {
        try {

            int novaLargura = 480, novaAltura;
            Bitmap img = BitmapFactory.decodeFile(endereco);
            Bitmap bit = img;
            // Height is width divided by the original aspect ratio. For example, 1920x1080 has a
            // ratio of about 1.778, and 480 / 1.778 rounds to 270.
            novaAltura = Math.round(novaLargura/((float)bit.getWidth()/bit.getHeight()));
            bit = Bitmap.createScaledBitmap(bit, novaLargura, novaAltura, false);
            File fre = new File(endereco);
            FileOutputStream red = new FileOutputStream(fre);
            bit.compress(Bitmap.CompressFormat.JPEG, 100, red);
            red.flush();
            red.close();
            img.recycle();
            bit.recycle();
        } catch (Exception erro) {
            // If decodeFile returns null for an unreadable path, the NullPointerException that
            // follows lands here and is only printed.
            System.out.println("imagem erro redimencionar "+erro.getMessage());
        }

    }



    private void uploadImageFirebase(){
        if(imgUrl!=null){
        // The object name is the current time in milliseconds plus the extension of the Uri's MIME
        // type, so repeated uploads do not overwrite each other.
        StorageReference FileReference = mStorageRef.child(System.currentTimeMillis()+"."+getFileExtension(imgUrl));

        mUploadTask = FileReference.putFile(imgUrl).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Handler handler = new Handler();
                        // The progress bar is cleared 500 ms after success, so the full bar stays
                        // visible for a moment.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                uploadProgress.setProgress(0);

                            }

                        }, 500);

                        Toast.makeText(ObituarioCadastro.this,"Foto enviada com sucesso ...", Toast.LENGTH_SHORT).show();
                        // The insert and update tasks write the URL from here, so a record sent
                        // before this callback runs stores the earlier value of CaminhoImagem.
                        CaminhoImagem= taskSnapshot.getDownloadUrl().toString();
                        Picasso.with(ObituarioCadastro.this).load(CaminhoImagem).memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).resize(480,480).into(verimagem);

                } }).addOnFailureListener(new OnFailureListener() {
              @Override
             public void onFailure(Exception e) {
             Toast.makeText(ObituarioCadastro.this,e.getMessage(), Toast.LENGTH_LONG).show();

             }
             }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
           @Override
         public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
           // Percentage uploaded: 262144 of 1048576 bytes gives 25.0, shown as 25.
           double progress=(100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
           uploadProgress.setProgress((int)progress);



          }
          });


        }else {
         Toast.makeText(this,"Selecione uma foto para enviar", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Looks up the MIME type through the content resolver and maps it to an extension, so
     * "image/jpeg" gives "jpg".
     */
    private String getFileExtension(Uri uri){
        ContentResolver cr=getContentResolver();
        MimeTypeMap mime=MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));

    }


    /**
     * Inserts a new row. It recomputes the next id from the table at send time, independent of the
     * id PegaNumeroObituario reserved.
     */
    private class EnviarDados extends AsyncTask<String,String,String>{

        String z = "";
        Boolean isSuccess = false;
        /**
         * These are read when the task is constructed on the UI thread, so validation uses the
         * text present at the moment of the tap.
         */
        String NomeObt = edtNomeObito.getText().toString();
        String dtob = edtDataObito.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Obituario... Aguarde...");// apresenta uma mansagem de que esta conectando

        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress(); // desconecta de msg conectando
            Toast.makeText(ObituarioCadastro.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {

                // The notification goes out only after a successful insert and only outside the
                // night window. finish() follows immediately without waiting for Notificar.
                if (checkIfNight() == false) {
                    new Notificar().execute();
                    Notificado="SIM";
                }else{
                    Notificado="NAO";
                    Toast.makeText(ObituarioCadastro.this, "Notificações não enviadas, horario nao permitido!!!", Toast.LENGTH_LONG).show();
                }

                finish();
            }


        }

        @Override
        protected String doInBackground(String... params) {
            // The value stored in the row is decided here in the background. onPostExecute makes
            // its own decision when choosing whether to notify.
            if (checkIfNight()==false) {
                Notificado = "SIM";
            }else {
                Notificado = "NAO";
            }


            // A blank name or blank death date returns the message without opening a connection.
            if (NomeObt.trim().equals("") || dtob.trim().equals(""))
                z ="Você deve informa o nome do Obito";
            else {
                Connection con = null;
                try {
                    // Loads the MySQL JDBC driver class so DriverManager can open the connection
                    // URL.
                    Class.forName("com.mysql.jdbc.Driver");

                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {

                        String query1 = "SELECT * FROM ObituarioOnLine ORDER BY ObituarioId";
                        PreparedStatement preparedStatement = con.prepareStatement(query1);
                        ResultSet rs = preparedStatement.executeQuery();
                        // The next id is the last row's ObituarioId plus one, so "41" gives 42,
                        // and an empty table gives 1. A non-numeric id makes parseInt throw, and
                        // the generic catch reports it as "Exceptions rec".
                        if (rs.last()) {
                            NumeradorObito=Integer.parseInt(rs.getString("ObituarioId"));
                            NumeradorObito=NumeradorObito + 1;
                        }else{
                            NumeradorObito=1;
                        }

                        //SALA ONLINE
                        if( tbVelorioOnLine.isChecked() ){
                            VelorioOnLine="SIM";
                        }else{
                            VelorioOnLine="NAO";
                        }


                        // The statement lists 20 columns with 20 placeholders. The setString
                        // indexes below must follow this column order exactly.
                        query1="INSERT INTO ObituarioOnLine (ObituarioId,"
                                                    +"NomeObito, "
                                                    +"ConhecidoComo, "
                                                    +"DataObito, "
                                                    +"LocalVelorio, "
                                                    +"LocalSepultamento, "
                                                    +"CidadeSepultamento, "
                                                    +"HorarioSepultamento, "
                                                    +"DataSepultamento, "
                                                    +"CaminhoFoto, "
                                                    +"Idade, "
                                                    +"Token, "
                                                    +"DataNascimento, "
                                                    +"HorarioVelorioInicio,"
                                                    +"HorarioVelorioFim, "
                                                    +"LocalVelorioSala, "
                                                    +"VelorioOnLine, "
                                                    +"SenhaVelorioOnLine, "
                                                    +"EnderecoCamera, "
                                                    +"Notificado ) "
                                                    +"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                        preparedStatement = con.prepareStatement(query1);
                        preparedStatement.setString(1, String.valueOf(NumeradorObito));
                        preparedStatement.setString(2, edtNomeObito.getText().toString().toUpperCase());
                        preparedStatement.setString(3, edtConhecidoComo.getText().toString().toUpperCase());
                        preparedStatement.setString(4, edtDataObito.getText().toString());
                        preparedStatement.setString(5, edtLocalVelorio.getText().toString().toUpperCase());
                        preparedStatement.setString(6, edtLocalSepultamento.getText().toString().toUpperCase());
                        preparedStatement.setString(7, edtCidadeSepultamento.getText().toString().toUpperCase());
                        preparedStatement.setString(8, edtHoraSepultamento.getText().toString());
                        preparedStatement.setString(9, edtDataSepultamento.getText().toString());
                        preparedStatement.setString(10, String.valueOf(CaminhoImagem));
                        preparedStatement.setString(11, edtIdade.getText().toString().toUpperCase());
                        preparedStatement.setString(12, String.valueOf(Token));
                        preparedStatement.setString(13, edtDataNascimento.getText().toString());
                        preparedStatement.setString(14, edtHoraInicioVelorio.getText().toString());
                        preparedStatement.setString(15, edtHoraFimVelorio.getText().toString());
                        // A space is appended to the room name before it is stored.
                        preparedStatement.setString(16, tvSalaVelorio.getText().toString() + " ");
                        preparedStatement.setString(17, VelorioOnLine);
                        preparedStatement.setString(18, tvSenhaVelorioOnline.getText().toString());
                        preparedStatement.setString(19, String.valueOf(EnderecoCamera));
                        preparedStatement.setString(20, Notificado);
                        preparedStatement.executeUpdate();

                        // isSuccess is set only after executeUpdate returns, so any exception
                        // leaves it false and the screen stays open.
                        isSuccess = true;
                        z = "Dados Enviadas com Sucesso!!!";
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class "+e.getMessage();
                } catch (SQLException eSql) {
                    isSuccess = false;
                    z = "Exceptions Sql "+eSql.getMessage();
                } catch (Exception e) {
                    isSuccess = false;
                    z = "Exceptions rec "+e.getMessage();
                } finally {
                    // The connection is closed on every path, and a failure while closing is
                    // ignored.
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }

    /**
     * Updates the loaded record with the form values, keyed by NumeradorObitoString. It has the
     * same validation, message and finish-on-success behavior as the insert, but sends no
     * notification.
     */
    private class AtualizarDados extends AsyncTask<String,String,String>{
        String z = "";
        Boolean isSuccess = false;
        String NomeObt = edtNomeObito.getText().toString();
        String dtob = edtDataObito.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Atualizando Obituario... Aguarde...");// apresenta uma mansagem de que esta conectando

        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress(); // desconecta de msg conectando
            Toast.makeText(ObituarioCadastro.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {
                finish();
            }

        }

        @Override
        protected String doInBackground(String... params) {


            if (NomeObt.trim().equals("") || dtob.trim().equals(""))
                z = "Você deve informa o nome do Obito";
            else {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");

                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {
                        //SALA ONLINE
                        if( tbVelorioOnLine.isChecked() ){
                            VelorioOnLine="SIM";
                        }else{
                            VelorioOnLine="NAO";
                        }


                        // Seventeen SET columns plus the WHERE key make 18 placeholders, bound in
                        // this order below.
                        String query1 = "UPDATE ObituarioOnLine SET "
                                + "NomeObito=?,"
                                + "ConhecidoComo=?,"
                                + "DataObito=?,"
                                + "Idade=?,"
                                + "LocalVelorio=?,"
                                + "LocalSepultamento=?,"
                                + "CidadeSepultamento=?,"
                                + "HorarioSepultamento=?,"
                                + "DataSepultamento=?,"
                                + "DataNascimento=?,"
                                + "LocalVelorioSala=?,"
                                + "HorarioVelorioInicio=?,"
                                + "HorarioVelorioFim=?,"
                                + "VelorioOnLine=?,"
                                + "SenhaVelorioOnLine=?,"
                                + "EnderecoCamera=?,"
                                + "CaminhoFoto=? "
                                + "WHERE ObituarioId = ?";
                            PreparedStatement preparedStatement = con.prepareStatement(query1);
                        // Unlike the insert, only the name and the age are uppercased here; the
                        // other text fields are stored as typed.
                        preparedStatement.setString(1, edtNomeObito.getText().toString().toUpperCase());
                        preparedStatement.setString(2, edtConhecidoComo.getText().toString());
                        preparedStatement.setString(3, edtDataObito.getText().toString());
                        preparedStatement.setString(4, edtIdade.getText().toString().toUpperCase());
                        preparedStatement.setString(5, edtLocalVelorio.getText().toString());
                        preparedStatement.setString(6, edtLocalSepultamento.getText().toString());
                        preparedStatement.setString(7, edtCidadeSepultamento.getText().toString());
                        preparedStatement.setString(8, edtHoraSepultamento.getText().toString());
                        preparedStatement.setString(9, edtDataSepultamento.getText().toString());
                        preparedStatement.setString(10, edtDataNascimento.getText().toString());
                        preparedStatement.setString(11, tvSalaVelorio.getText().toString());
                        preparedStatement.setString(12, edtHoraInicioVelorio.getText().toString());
                        preparedStatement.setString(13, edtHoraFimVelorio.getText().toString());
                        preparedStatement.setString(14, VelorioOnLine);
                        preparedStatement.setString(15, tvSenhaVelorioOnline.getText().toString());
                        preparedStatement.setString(16, String.valueOf(EnderecoCamera));
                        preparedStatement.setString(17, String.valueOf(CaminhoImagem));
                        preparedStatement.setString(18, String.valueOf(NumeradorObitoString));
                        preparedStatement.executeUpdate();

                        isSuccess = true;
                        z = "Dados Atualizados com Sucesso!!!";
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class " + e.getMessage();
                } catch (SQLException eSql) {
                    isSuccess = false;
                    z = "Exceptions Sql " + eSql.getMessage();
                } catch (Exception e) {
                    isSuccess = false;
                    z = "Exceptions rec " + e.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }


    /**
     * Deletes the row whose ObituarioId matches the field. It closes the screen on success.
     */
    private class ExcluirDados extends AsyncTask<String,String,String>{
        String z = "";
        Boolean isSuccess = false;


        @Override
        protected void onPreExecute() {
            showProgress("Excluindo Obituario... Aguarde...");// apresenta uma mansagem de que esta conectando

        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress(); // desconecta de msg conectando
            Toast.makeText(ObituarioCadastro.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {
                finish();
            }

        }

        @Override
        protected String doInBackground(String... params) {


         {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");

                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {
                        String query1 = "DELETE FROM ObituarioOnLine WHERE ObituarioId = ?";

                        PreparedStatement preparedStatement = con.prepareStatement(query1);
                        // String.valueOf turns a null id into the text "null".
                        preparedStatement.setString(1, String.valueOf(ObituarioId));
                        preparedStatement.executeUpdate();

                        isSuccess = true;
                        z = "Dados Excluidos com Sucesso!!!";
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class " + e.getMessage();
                } catch (SQLException eSql) {
                    isSuccess = false;
                    z = "Exceptions Sql " + eSql.getMessage();
                } catch (Exception e) {
                    isSuccess = false;
                    z = "Exceptions rec " + e.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }

    /**
     * Looks up the Token in Administradores with status LIBERADO. On a match it runs the insert or
     * update chosen by TipoEnvio; otherwise it shows a refusal.
     */
    private class VerificadorDePermissoes extends AsyncTask<String,String,String>{
        String msg;

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");

                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con != null) {
                    String query1 = "SELECT * FROM Administradores Where Token=? AND Status='LIBERADO'";
                    PreparedStatement preparedStatement = con.prepareStatement(query1);
                    preparedStatement.setString(1, String.valueOf(Token));
                    ResultSet rs = preparedStatement.executeQuery();
                    if (rs != null) {
                        // Any matching row marks the user as allowed. No row, or no data returned,
                        // marks the user as blocked.
                        if (rs.next()) {
                            StatusAppGerente = "LIBERADO";
                        } else {
                            StatusAppGerente = "BLOQUEADO";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // The stack trace text becomes the task result; it stays null when no exception
                // occurs.
                msg = sw.toString();
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String r) {
            // Dispatches the same way as Cadastrar but without the age check.
            if (StatusAppGerente.equals("LIBERADO")) {
                if (TipoEnvio.equals("CADASTRO")) {
                    new EnviarDados().execute();
                } else {
                    new AtualizarDados().execute();
                }
            } else {
                Toast.makeText(ObituarioCadastro.this, "Você não tem permissão para essa função", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    public void VerificarHorario(View v){
        // Shows the result of checkIfNight for the current time in a toast.
        if (checkIfNight()) {
            Toast.makeText(ObituarioCadastro.this, "Noite Verdadeira", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ObituarioCadastro.this, "Noite Falta", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reserves the next record id into ObituarioId, counting the same way as EnviarDados. It then
     * opens the gallery chooser under CHOOSE_IMAGE.
     */
    private class PegaNumeroObituario extends AsyncTask<String,String,String>{
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            showProgress("Gerando Nr Obituario... Aguarde...");// apresenta uma mansagem de que esta conectando

        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress(); // desconecta de msg conectando
            Toast.makeText(ObituarioCadastro.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {
                // ACTION_PICK on the external images collection lets the user choose a stored
                // photo. The chooser wraps it in a picker title.
                Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent,"Selecione uma Foto"),CHOOSE_IMAGE );
            }

        }

        @Override
        protected String doInBackground(String... params) {

            {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");


                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    } else {
                        String query1 = "SELECT * FROM ObituarioOnLine ORDER BY ObituarioId";
                        PreparedStatement preparedStatement = con.prepareStatement(query1);
                        ResultSet rs = preparedStatement.executeQuery();
                        if (rs.last()) {
                            NumeradorObito=Integer.parseInt(rs.getString("ObituarioId"));
                            NumeradorObito=NumeradorObito + 1;
                        }else{
                            NumeradorObito=1;
                        }
                        // Setting ObituarioId here is what sends later CarregarFoto calls to the
                        // cropper instead of this task.
                        ObituarioId=String.valueOf(NumeradorObito);

                        isSuccess = true;
                        z = "Dados Enviadas com Sucesso!!!";
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class " + e.getMessage();
                } catch (SQLException eSql) {
                    isSuccess = false;
                    z = "Exceptions Sql " + eSql.getMessage();
                } catch (Exception e) {
                    isSuccess = false;
                    z = "Exceptions rec " + e.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }

            return z;
        }
    }




}
