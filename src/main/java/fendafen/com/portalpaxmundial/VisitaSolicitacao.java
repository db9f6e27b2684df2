/*
 * A form where the user asks for a visit by entering name, address and phone, which is inserted
 * into the Visita table of a remote MySQL database. onCreate reads the device's Firebase instance
 * token and captures the current date parts. EnviarSolicitacao runs EnviarDados, which shows a
 * progress dialog and checks that name and phone are not blank. It then inserts the row with the
 * date and token on a worker thread and reports the result in a toast. The screen closes only
 * after a successful insert, and Cancelar closes it without sending.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VisitaSolicitacao extends Activity {

    int dia;
    int mm;
    int nn;
    int yy;
    EditText edtNome;
    EditText edtEndereco;
    EditText edtTelefone;

    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    String HoraAtual;
    String Token;
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visita_solicitacao);

        //Pegar token do aparelho mobile
        Token = FirebaseInstanceId.getInstance().getToken();

        edtNome = (EditText)findViewById(R.id.edtNome);
        edtEndereco = (EditText)findViewById(R.id.edtEndereco);
        edtTelefone = (EditText)findViewById(R.id.edtTelefone);

        // The date is captured once here, so a request sent later stores the day this screen was
        // opened.
        Calendar calendar = Calendar.getInstance();
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        yy = calendar.get(Calendar.YEAR);

        // Calendar.MONTH counts from zero, so the increment turns January's 0 into the 1 stored in
        // Data.
        mm = calendar.get(Calendar.MONTH);
        mm++;
        if (mm == 13) {
            mm = 1;
        }

        Calendar tempo = Calendar.getInstance();
        // Uses the 24-hour clock, so half past two in the afternoon formats as 14:30.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        HoraAtual = df.format(tempo.getTime());
    }

    public void EnviarSolicitacao(View v){
        new EnviarDados().execute();
    }

    public void Cancelar(View v){
        finish();
    }

    private class EnviarDados extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        /**
         * These initializers run when EnviarSolicitacao constructs the task on the UI thread, so
         * the check in doInBackground uses the text as it was at the tap.
         */
        String Nome = edtNome.getText().toString();
        String Telefone = edtTelefone.getText().toString();

        @Override
        protected void onPreExecute()
        {
            showProgress("Enviando Solicitação... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();

            Toast.makeText(VisitaSolicitacao.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
               finish();
            }
        }
        @Override
        protected String doInBackground(String... params)
        {
            // A name or phone made only of spaces counts as empty and returns the prompt without
            // connecting; the address is not required.
            if(Nome.trim().equals("") || Telefone.trim().equals(""))
                z = "Por Favor informe seu Nome e Telefone";
            else {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));;
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    }
                    else {

                        // Year, month and day are joined with slashes and no zero padding, so a
                        // month or day below ten stays one digit, as in year/3/7.
                        String Data = yy + "/" + mm + "/" + dia;

                        String query = "INSERT INTO Visita (Nome, Endereco, Telefone, Data, Token) values (?,?,?,?,?)";
                        PreparedStatement preparedStatement = con.prepareStatement(query);
                        // These values are read again from the EditTexts on the worker thread
                        // rather than taken from Nome and Telefone.
                        preparedStatement.setString(1, edtNome.getText().toString());
                        preparedStatement.setString(2, edtEndereco.getText().toString());
                        preparedStatement.setString(3, edtTelefone.getText().toString());
                        preparedStatement.setString(4, Data);
                        preparedStatement.setString(5, Token);
                        preparedStatement.executeUpdate();

                        z = "Dados Enviado com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    z = "Exceptions Class " + e.getMessage();
                } catch (SQLException se) {
                    isSuccess = false;
                    z = "Exceptions Sql " + se.getMessage();
                } catch (Exception ie) {
                    isSuccess = false;
                    z = "Exceptions rec " + ie.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }
            return z;
        }
    }

    /**
     * Posts to mHandler so the dialog is created on the UI thread; dismissProgress posts to the
     * same handler later, so its runnable finds mProgressDialog already assigned.
     */
    private void showProgress(final String message){
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(VisitaSolicitacao.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void showProgress(final int message){
        showProgress(getString(message));
    }

    private void dismissProgress(){
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }
}
