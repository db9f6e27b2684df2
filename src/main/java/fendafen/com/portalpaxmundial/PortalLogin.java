/*
 * Logs an associate in by CPF and registration number and opens PortalCadastro with the record the
 * server returns. onCreate masks the CPF field and reads the Firebase instance token. When the
 * LembrarLogin preference is set, it also refills both fields from saved preferences. Login checks
 * the CPF and a 1 to 9 digit registration number, zero-pads the number and writes it back into the
 * field. It then starts a LoginAssociado task, which posts the values as a url-encoded form on a
 * background thread and parses the reply as a JSON array. The task either passes the first
 * record's fields to PortalCadastro as extras or shows a toast.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.iid.FirebaseInstanceId;

import fendafen.com.portalpaxmundial.Utilitarios.MensagemToasts;
import fendafen.com.portalpaxmundial.Utilitarios.ValidaCPF;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortalLogin extends Activity {


    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    EditText edtCpf;

    EditText edtMatriculaId;

    ValidaCPF validaCPF = new ValidaCPF();

    String ClienteId;
    String Cliente;
    String Situacao;
    /**
     * Firebase instance token read in onCreate; LoginAssociado sends it as the Token parameter.
     */
    String Token;

    /**
     * Padding width inserted into the format pattern, which gives "%05d".
     */
    String DigitosMatricula = "5";

    String PesquisaMatricilaFormatada;

    boolean LembrarLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_login);

        Token = FirebaseInstanceId.getInstance().getToken();

        edtCpf = (EditText)findViewById(R.id.edtCpf);

        edtMatriculaId = (EditText)findViewById(R.id.edtMatriculaId);


        // The masked field shows 11 digits as NNN.NNN.NNN-NN. Login strips the dots and dash, so
        // the request carries the bare 11 digits.
        SimpleMaskFormatter smf = new SimpleMaskFormatter("NNN.NNN.NNN-NN");
        MaskTextWatcher mtw = new MaskTextWatcher(edtCpf, smf);
        edtCpf.addTextChangedListener(mtw);


        SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Verificar se o CPF e a matrícula estão salvos nas preferências
        LembrarLogin = shPref.getBoolean("LembrarLogin", false);

        // When the flag is unset the fields start empty; a missing saved key falls back to an
        // empty string.
        if (LembrarLogin == true ) {
            edtCpf.setText(shPref.getString("CPFPortalAssociado", ""));
            edtMatriculaId.setText(shPref.getString("MatriculaIdPortalAssociado", ""));


        }


    }


    public void Login(View v) {

        // ValidaCPF gets the masked text as displayed. After that, the registration text must be 1
        // to 9 digits. Nine digits at most keeps the value below 2147483647, so Integer.parseInt
        // cannot overflow.
        if ( ! ValidaCPF.isCPF(edtCpf.getText().toString()) ){
            MensagemToasts.MsgAlerta(PortalLogin.this,
                    "CPF INCORRETO");
        } else if (!String.valueOf(edtMatriculaId.getText()).matches("\\d{1,9}")) {
            MensagemToasts.MsgAlerta(PortalLogin.this,
                    "MATRICULA INCORRETA");
        } else {

            // Completa a matrícula com zeros à esquerda
            int Matricula = Integer.parseInt(String.valueOf(edtMatriculaId.getText()))  ;

            // With width 5, 42 becomes "00042", while a longer number is kept whole. Empty or
            // non-numeric text was refused above.
            PesquisaMatricilaFormatada = (String.format("%0" + DigitosMatricula + "d", Matricula));
            // Writing the padded value back keeps the field equal to what is sent. The
            // Chave_MatriculaId extra is later read from this field.
            edtMatriculaId.setText(PesquisaMatricilaFormatada);


            // Arguments go in constructor order: the CPF without dots and dash, the padded
            // registration number, the API token and the Firebase token.
            new LoginAssociado(edtCpf.getText().toString()
                    .replace("-", "")
                    .replace(".", ""),
                    PesquisaMatricilaFormatada,
                    "YOUR_API_TOKEN",
                    Token).execute();
        }
    }

    /**
     * One login request per instance. The connection state belongs to the task, while the parsed
     * ClienteId, Cliente and Situacao are stored in the enclosing activity's fields.
     */
    public class  LoginAssociado extends AsyncTask<String,String,String> {

        HttpURLConnection conn;
        URL url = null;

        /**
         * Resolved through the enclosing activity when the task is built; read timeout 10 s,
         * connect timeout 30 s.
         */
        final String URL_WEB_SERVICES = getString(R.string.UrlPortalLogin);
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;

        Uri.Builder builder;

        String query;
        int response_code;

        String api_token;

        String CPF;
        String MatriculaId;
        String Token;

        public LoginAssociado(String CPF, String MatriculaId, String api_token, String Token) {


            this.api_token = api_token;

            this.CPF = CPF;

            this.MatriculaId = MatriculaId;

            this.Token = Token;

            // Parameters are encoded in the order api_token, CPF, MatriculaId, Token, and the
            // result becomes the POST body.
            builder = new Uri.Builder()
                    .appendQueryParameter("api_token",this.api_token);

            builder.appendQueryParameter("CPF",this.CPF);

            builder.appendQueryParameter("MatriculaId",this.MatriculaId);

            builder.appendQueryParameter("Token",this.Token);

        }

        @Override
        protected void onPreExecute() {
            showProgress("Pesquisando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                url = new URL(URL_WEB_SERVICES);
            } catch ( Exception e) {
                System.out.println("resultado erro " + e.getMessage() );
            }
            try
            {
                // The connection is set up as a POST with input and output enabled; the body is
                // written in the next block, followed by a second connect call.
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset","utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
            }
            catch ( Exception e) {
                System.out.println("resultado erro 1 " + e.getMessage() );
            }
            try
            {

                // Gives text such as api_token=...&CPF=<11 digits>&MatriculaId=00042&Token=...,
                // percent-encoded.
                query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            }
            catch ( Exception e) {
                System.out.println("resultado erro 2 " + e.getMessage() );
            }

            try {
                // Only status 200 has its body read, with lines joined and no separators. Other
                // codes return "HTTP ERRO: " plus the code, and exceptions return null.
                response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String linha;

                    while ((linha = reader.readLine()) != null) {
                        result.append(linha);
                    }
                    return (result.toString());
                } else {
                    return ("HTTP ERRO: " + response_code);
                }
            }
            catch ( Exception e) {
                System.out.println("resultado erro 4" + e.getMessage() );
                return null;
            } finally {
                // Runs on every path out of the try, so the connection is closed after either
                // return.
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // Queued on the same Handler as the show in onPreExecute, so the dialog it dismisses
            // has already been created.
            PortalLogin.this.dismissProgress();

            System.out.println("resultado " + result);

            try {

                // The reply must be a JSON array. An "HTTP ERRO: ..." string or other non-JSON
                // text throws here, which leads to the connection-error toast below.
                JSONArray jArray = new JSONArray(result);

                // An empty array means no associate matched and gets its own toast; otherwise only
                // the first element is read.
                if (jArray.length() != 0) {

                    JSONObject json_data = jArray.getJSONObject(0);

                    // Each key read with getString must be present. A missing key throws
                    // JSONException, which leads to the catch, and the login screen stays open.
                    ClienteId  = json_data.getString("ClienteId");
                    Cliente = json_data.getString("Cliente");
                    Situacao = json_data.getString("Situacao");

                        Intent it = new Intent(PortalLogin.this, PortalCadastro.class);

                        Bundle params = new Bundle();

                        params.putString("Chave_ClienteId", ClienteId);
                        params.putString("Chave_Cliente", Cliente);
                        // The registration number comes from the field, already padded by Login;
                        // the CPF is passed in its masked form.
                        params.putString("Chave_MatriculaId", edtMatriculaId.getText().toString() );
                        params.putString("Chave_CPF", edtCpf.getText().toString());
                        params.putString("Chave_Situacao", Situacao);
                        // Outros dados
                        params.putString("Chave_DataContrato", json_data.getString("DataContrato"));
                        params.putString("Chave_Endereco", json_data.getString("Endereco"));
                        params.putString("Chave_Bairro", json_data.getString("Bairro"));
                        params.putString("Chave_Cidade", json_data.getString("Cidade"));
                        // The server's Telefone value is passed under the Chave_Celular key.
                        params.putString("Chave_Celular", json_data.getString("Telefone"));
                        params.putString("Chave_Plano", json_data.getString("plano"));
                        params.putString("Chave_Cobrador", json_data.getString("Cobrador"));
                        params.putString("Chave_TelefoneCobrador", json_data.getString("TelefoneCobrador"));

                        it.putExtras(params);

                        startActivity(it);
                        // Finishing takes the login screen off the back stack, so going back from
                        // PortalCadastro does not return here.
                        finish();

                }  else {
                    Toast.makeText(PortalLogin.this, "Associado não localizado, verifique os dados informados", Toast.LENGTH_LONG).show();
                }
            } catch ( Exception e ) {
                System.out.println("resultado erro 5 " + e.getMessage() );
                Toast.makeText(PortalLogin.this, "Erro de conexão com o servidor ", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Closes a dialog left over from an earlier attempt, so repeated logins do not
                // stack dialogs.
                if (mProgressDialog != null) mProgressDialog.dismiss();
                mProgressDialog = ProgressDialog.show(PortalLogin.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    private void showProgress(int msgResId) {
        showProgress(getString(msgResId));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

}
