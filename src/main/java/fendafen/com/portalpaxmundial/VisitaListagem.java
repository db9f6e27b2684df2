/*
 * Lists pending visit requests from the Visita table of a remote MySQL database and lets the user
 * mark one as done. onCreate starts SyncData, which on a worker thread loads every row whose
 * Status is AGUARDANDO into itemArrayList and sets the shared success flag. Its onPostExecute then
 * attaches MyAppAdapter over that list or shows a connection-error toast. Tapping a row stores its
 * id in ContatoId and asks for confirmation. SIM runs AtualizarVisita, which sets that row's
 * Status to REALIZADO, shows a toast with the outcome and closes the screen on success; NÃO only
 * dismisses the dialog.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.portalpaxmundial.dominio.PonteContato;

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

public class VisitaListagem extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Written by SyncData's worker thread before its onPostExecute runs on the UI thread, so the
     * callback sees the finished result.
     */
    private boolean success = false;
    private MyAppAdapter myAppAdapter;
    ListView listView;
    private ArrayList<PonteContato> itemArrayList;
    /**
     * Holds the VisitaId of the last tapped row; onItemClick sets it before AtualizarVisita
     * starts, and that task reads it as the UPDATE parameter.
     */
    String ContatoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visita_listagem);

        listView = (ListView) findViewById(R.id.lvContato);
        itemArrayList = new ArrayList<PonteContato>();

        new SyncData().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position maps straight into itemArrayList because the adapter shows that list unchanged.
        final PonteContato ItemSelecionado = itemArrayList.get(position);
        // getContatoId returns the VisitaId column, since SyncData stores that column under this
        // property.
        ContatoId = ItemSelecionado.getContatoId();

        AlertDialog.Builder Confirmacao = new AlertDialog.Builder(this);

        Confirmacao.setTitle("Atualizacao de contato");
        Confirmacao.setIcon(R.drawable.excluir);
        Confirmacao.setMessage("Este contanto ja foi realizado");
        Confirmacao.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A new task instance is created for each confirmation because an AsyncTask can be
                // executed only once.
                new AtualizarVisita().execute("");
            }
        });

        Confirmacao.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        Confirmacao.show();
    }

    /**
     * doInBackground returns the message to show, and isSuccess tells onPostExecute whether to
     * close the activity; on failure the list stays open and unchanged.
     */
    private class AtualizarVisita extends AsyncTask<String,String,String> {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute (String r) {
            // Runs on the UI thread with z, so the toast shows either the success text or the
            // prefixed exception message.
            Toast.makeText(VisitaListagem.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));;
                if (con == null) {
                    z = "Erro de conexao com o servidor";
                }
                else {

                    //Atualiza na tabela Visita
                    String Atualizar_Visita = "UPDATE Visita SET Status='REALIZADO'" + "WHERE VisitaId = ?";
                    // Binds ContatoId as the VisitaId parameter, so the matching row leaves the
                    // AGUARDANDO set that SyncData loads. z and isSuccess are set however many
                    // rows changed, including none.
                    PreparedStatement preparedStatement = con.prepareStatement(Atualizar_Visita);
                    preparedStatement.setString(1, ContatoId);
                    preparedStatement.executeUpdate();

                    z = "Dados Enviadas com Sucesso!!!";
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

            return z;
        }
    }

    private class SyncData extends AsyncTask<String,String,String> {
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            Connection conn = null;
            try{
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                if (conn == null){
                    success = false;
                }
                else{
                    Statement stmt = conn.createStatement();
                    // Only rows still waiting are listed; their VisitaId, Nome, Endereco, Telefone
                    // and Status columns are copied into PonteContato objects.
                    String query = "SELECT * FROM Visita Where Status ='AGUARDANDO'";
                    ResultSet rs = stmt.executeQuery(query);

                    if(rs!=null){
                        while(rs.next())
                        {
                            PonteContato item = new PonteContato();
                            try {
                                item.setContatoId(rs.getString("VisitaId"));
                                item.setNome(rs.getString("Nome"));
                                item.setEndereco(rs.getString("Endereco"));
                                item.setTelefone(rs.getString("Telefone"));
                                item.setStatus(rs.getString("Status"));

                                itemArrayList.add(item);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Set after the loop even when no rows matched, which attaches an empty
                        // adapter instead of showing the error toast.
                        success = true;
                    }
                    else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // Any connection or query error leaves success false and stores the stack trace
                // text in msg; onPostExecute shows a fixed message rather than msg.
                e.printStackTrace();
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
                    myAppAdapter = new MyAppAdapter(itemArrayList, VisitaListagem.this);
                    listView.setAdapter(myAppAdapter);
                }
                catch (Exception ex) {
                }
            } else {
                Toast.makeText(VisitaListagem.this, "Erro de conexao com o servidor", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class MyAppAdapter extends BaseAdapter {

        public Context context;
        public List<PonteContato> itemList;
        ArrayList<PonteContato> arraylist;

        private MyAppAdapter(List<PonteContato> apps, Context context)
        {
            // itemList keeps the passed list itself, so getCount and getView read the same entries
            // that onItemClick indexes; arraylist is a separate copy taken at construction.
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteContato>();
            arraylist.addAll(apps);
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

        public class ViewHolder {
            TextView txtNome;
            TextView txtData;
            TextView txtEndereco;
            TextView txtTelefone;
            String VisitaId;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder view;
            LayoutInflater inflator = getLayoutInflater();

            // Inflates linha_contato only when no recycled row is offered and caches the looked-up
            // TextViews in the view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                view = new ViewHolder();
                convertView = inflator.inflate(R.layout.linha_contato, parent, false);
                view.txtNome = (TextView) convertView.findViewById(R.id.txtNome);
                view.txtTelefone = (TextView) convertView.findViewById(R.id.txtTelefone);
                view.txtEndereco = (TextView) convertView.findViewById(R.id.txtEndereco);
                convertView.setTag(view);
            }

            else {
                view = (ViewHolder) convertView.getTag();
            }

            // Concatenation with an empty string shows a null column as the text "null".
            view.txtNome.setText(""+itemList.get(position).getNome());
            view.txtTelefone.setText(""+itemList.get(position).getTelefone());
            view.txtEndereco.setText(""+itemList.get(position).getEndereco());
            view.VisitaId = ""+itemList.get(position).getContatoId();

            return convertView;
        }
    }
}
