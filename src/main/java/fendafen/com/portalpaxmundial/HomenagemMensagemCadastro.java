/*
 * Lists the rows of the Mensagens table from a MySQL server over JDBC and lets the user insert a
 * new row or delete the row picked from the list. Each database step runs in its own AsyncTask:
 * CarregarMensagens refills itemArrayList and installs a new adapter, while EnviarMensagem and
 * DeletarMensagem show a progress dialog, toast their result and, on success, reset the form and
 * start CarregarMensagens again. Clicking a row copies its text, id and type into the form, and
 * those fields are what the insert and delete tasks later read. The progress dialog is shown and
 * dismissed through runnables posted to one Handler.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.portalpaxmundial.dominio.PonteMensagens;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class HomenagemMensagemCadastro extends Activity implements AdapterView.OnItemClickListener {

    EditText edtMensagem;
    ListView listView;
    RadioButton rbMensagem, rbOracao,rbMensagemTV;
    /**
     * TipoMensagem is set by SalvarMensagem just before EnviarMensagem starts, and that task's
     * background step reads it.
     */
    String MensagemEscolhida,TipoMensagem ="";
    /**
     * Key used by the DELETE; 0 until a row is clicked, and set back to 0 after a successful
     * insert or delete.
     */
    int idEscolhido = 0;
    /**
     * Backs the adapter, so a ListView position indexes straight into it; CarregarMensagens clears
     * it and then replaces it with a new list.
     */
    private ArrayList<PonteMensagens> itemArrayList;
    private ProgressDialog mProgressDialog;
    /**
     * Built during construction on the main thread, so posted runnables run there, one after
     * another in the order posted.
     */
    private final Handler mHandler = new Handler();

    private MyAppAdapter myAppAdapter;

    /**
     * Written by CarregarMensagens in the background and read in its onPostExecute, which decides
     * whether a new adapter is installed.
     */
    private boolean success = false;

    //--------------------------------------------------------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homenagem_mensagem_cadastro);
        edtMensagem  = findViewById(R.id.edtMensagem);
        listView  = findViewById(R.id.lvmensagens);
        rbMensagem = findViewById(R.id.rbMensagem);
        rbOracao = findViewById(R.id.rbOracao);
        rbMensagemTV = findViewById(R.id.rbMensagemTV);

        // Starts empty so onItemClick and the first load have a list to work on before any data
        // arrives.
        itemArrayList = new ArrayList<>();
        new CarregarMensagens().execute("");
        listView.setOnItemClickListener(this);
    }

    //--------------------------------------------------------------------------------------------//

    public class MyAppAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView txtMensagem;
        }

        public List<PonteMensagens> itemList;

        public Context context;
        ArrayList<PonteMensagens> arraylist;

        /**
         * itemList keeps the given list itself, so getCount follows later changes to it, while
         * arraylist is a separate copy filled only here.
         */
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
            // Returns the position index, not the PonteMensagens; rows are read from itemList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
         * row is first inflated; the text is built as "" plus the message, so a null message shows
         * as "null".
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            final ViewHolder viewHolder;

            if (rowView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_homenagem_mensagem, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();

                viewHolder.txtMensagem = rowView.findViewById(R.id.txtMensagem);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            // fill data
            viewHolder.txtMensagem.setText("" + itemList.get(position).getMensagem());

            return rowView;
        }
    }
    //--------------------------------------------------------------------------------------------//

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes itemArrayList because the current adapter was built from that same
        // list in CarregarMensagens.
        PonteMensagens item = itemArrayList.get(position);
        MensagemEscolhida = item.getMensagem();
        edtMensagem.setText(item.getMensagem());
        idEscolhido= item.getId();

        // The type strings match the ones SalvarMensagem writes, so a saved row brings back the
        // same radio button; a type matching none of them leaves the buttons as they were.
        String Tipo = item.getTipo();
        if (Tipo .equals("Mensagem")){
            rbMensagem.setChecked(true);
        }
        if (Tipo .equals("Oracao")){
            rbOracao.setChecked(true);
        }
        if (Tipo .equals("MensagemTV")){
            rbMensagemTV.setChecked(true);
        }
    }

    /**
     * Clears the type first so an earlier choice cannot carry over; the checks run in order, so if
     * more than one button is checked the last matching one wins.
     */
    public void SalvarMensagem(View view) {
        TipoMensagem = "";

        if (rbMensagem.isChecked()) {
            TipoMensagem= "Mensagem";
        }
        if (rbOracao.isChecked()) {
            TipoMensagem= "Oracao";
        }
        if (rbMensagemTV.isChecked()) {
            TipoMensagem= "MensagemTV";
        }

        // An empty type means no button is checked, and nothing is sent.
        if (TipoMensagem==""){
            Toast.makeText(this, "Informe o tipo (Mensagem ou Oração)", Toast.LENGTH_SHORT).show();
        }else {
            new EnviarMensagem().execute("");
        }

    }

    public void ExcluirMensagem(View view) {
        // The background step deletes by whatever idEscolhido holds at that moment.
        new DeletarMensagem().execute("");
    }

    private class DeletarMensagem extends AsyncTask<String, String, String> {

        /**
         * z becomes the toast text in onPostExecute; isSuccess decides whether the form is reset
         * and the list reloaded.
         */
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            showProgress("Excluindo... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(HomenagemMensagemCadastro.this, r, Toast.LENGTH_SHORT).show();
            // After a delete the chosen id and text are cleared and the list is reloaded from the
            // server, so the removed row leaves the screen.
            if (isSuccess) {

                idEscolhido =0;
                MensagemEscolhida = "";

                edtMensagem.setText("");
                rbMensagem.setChecked(false);
                rbOracao.setChecked(false);
                new CarregarMensagens().execute("");

            }
        }

        @Override
        protected String doInBackground(String... params) {

            Connection con = null;
            try {

                // Loading the driver class lets DriverManager find it; if the class is absent the
                // ClassNotFoundException branch sets the message.
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    z = "Erro de conexao com o servidor";
                }
                else {
                    // Change below query according to your own database.
                    String query = "DELETE FROM Mensagens WHERE id=?";

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    // Binding the id as a parameter keeps it out of the SQL text.
                    preparedStatement.setInt(1, idEscolhido);

                    preparedStatement.executeUpdate();
                    z = "Mensagens Excluida com Sucesso!!!";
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
                // Runs on every path, including failures, and any error from close is dropped so
                // it cannot replace the message already in z.
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }

            return z;
        }
    }

    private class EnviarMensagem extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;

        /**
         * Read when the task object is built, i.e. on the UI thread inside SalvarMensagem, before
         * doInBackground starts.
         */
        String Mensagem = edtMensagem.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Mensagem... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(HomenagemMensagemCadastro.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {

                idEscolhido =0;
                MensagemEscolhida = "";

                edtMensagem.setText("");
                rbMensagem.setChecked(false);
                rbOracao.setChecked(false);
                new CarregarMensagens().execute("");
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // A blank or whitespace-only text gives only the warning message; no connection is
            // opened and isSuccess stays false.
            if (Mensagem.trim().equals(""))
                z = "Você deve informa a mensagem a ser enviada";
            else {
                Connection con = null;
                try {

                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (con == null) {
                        z = "Erro de conexao com o servidor";
                    }
                    else {
                        // Change below query according to your own database.
                        String query = "INSERT INTO Mensagens (Mensagem, Tipo) values (?,?)";

                        PreparedStatement preparedStatement = con.prepareStatement(query);
                        // The text is read from the edit box again here, while the type comes from
                        // the TipoMensagem that SalvarMensagem set.
                        preparedStatement.setString(1, edtMensagem.getText().toString());
                        preparedStatement.setString(2, TipoMensagem);

                        preparedStatement.executeUpdate();
                        z = "Dados Enviadas com Sucesso!!!";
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
                    try { if (con != null) con.close(); } catch (SQLException ignored) { }
                }
            }
            return z;
        }
    }

    private class CarregarMensagens extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            // drop the previously loaded items so a reload does not duplicate them
            itemArrayList.clear();
            // The adapter is null on the first load; later it still holds the list cleared just
            // above, so the visible list empties until new data arrives.
            if (myAppAdapter != null) {
                myAppAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {

                    success = false;
                }
                else {
                    // Change below query according to your own database.
                    String query = "SELECT * FROM Mensagens";
                    Statement statement = con.createStatement();
                    ResultSet rs = statement.executeQuery(query);
                    // A new list replaces the field; onPostExecute hands this list to a new
                    // adapter.
                    itemArrayList = new ArrayList<>();

                    if (rs != null) // if resultset= not null
                    {
                        while (rs.next()) {
                            PonteMensagens mensagens = new PonteMensagens();

                            // Each row is mapped in its own try, so a row that fails to map is
                            // skipped and the rest are kept.
                            try {
                                mensagens.setId(rs.getInt("id"));
                                mensagens.setMensagem(rs.getString("Mensagem"));
                                mensagens.setTipo(rs.getString("Tipo"));
                                itemArrayList.add(mensagens);

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }

                        }
                        success = true;

                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The full stack trace becomes the returned text; onPostExecute does not show it.
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // On failure no adapter is installed, so the list stays as left by onPreExecute, which
            // is empty after a reload.
            if (success == false) {
            } else {
                try {

                    // A new adapter is built for each successful load because itemArrayList is a
                    // new object each time.
                    myAppAdapter = new MyAppAdapter(itemArrayList, HomenagemMensagemCadastro.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    private void showProgress(final String message) {
        // Posting keeps dialog creation on the Handler's thread, and mProgressDialog is only
        // assigned when the runnable runs.
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(HomenagemMensagemCadastro.this,
                        getString(R.string.title_please_wait), message, true);
            }
        });
    }
    /**
     * Overload for a string resource id.
     */
    private void showProgress(int id) {
        showProgress(getString(id));
    }
    private void dismissProgress() {
        // Relies on the earlier show runnable having set mProgressDialog; both go through the same
        // Handler, which runs them in the order they were posted.
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

}
