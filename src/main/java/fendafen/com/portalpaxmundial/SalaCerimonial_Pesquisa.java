/*
 * Shows a list of ceremonial rooms loaded from a remote MySQL database and hands the tapped room
 * back to the activity that started this one. onCreate creates the empty itemArrayList and starts
 * CarregarSalas. Its background step fills that list from the salacerimonial table and sets the
 * shared success flag, and onPostExecute then wraps the same list in MyAppAdapter for the
 * ListView. A progress dialog covers the query. Tapping a row returns the room's name and camera
 * address with RESULT_OK.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fendafen.com.portalpaxmundial.dominio.PonteSalaCerimonial;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SalaCerimonial_Pesquisa extends Activity implements AdapterView.OnItemClickListener  {

    private ProgressDialog mProgressDialog;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Written by CarregarSalas on its worker thread and read in onPostExecute; the adapter is
     * attached only when it is true.
     */
    private boolean success = false;

    private MyAppAdapter myAppAdapter;
    ListView listView;
    /**
     * The background task fills this list instance, the adapter displays it and onItemClick
     * indexes it, so list positions and row positions match.
     */
    private ArrayList<PonteSalaCerimonial> itemArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sala_cerimonial_pesquisa);

        listView = (ListView) findViewById(R.id.lvSala);
        itemArrayList = new ArrayList<PonteSalaCerimonial>();

        new CarregarSalas().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes itemArrayList directly because the adapter shows that list in the same
        // order.
        PonteSalaCerimonial ItemSelecionado = itemArrayList.get(position);

        Intent intent = new Intent();
        intent.putExtra("Chave_NomeSala", ItemSelecionado.getNomeSala());
        intent.putExtra("Chave_EnderecoCamera", ItemSelecionado.getEnderecoCamera());

        // The caller reads the extras under the keys Chave_NomeSala and Chave_EnderecoCamera, and
        // finish closes this screen right after the result is set.
        setResult(RESULT_OK, intent);
        finish();
    }

    public class MyAppAdapter extends BaseAdapter {

        public Context context;
        public List<PonteSalaCerimonial> itemList;
        ArrayList<PonteSalaCerimonial> arraylist;

        /**
         * itemList keeps the passed list itself, which getCount and getView read; arraylist gets a
         * separate copy of the entries taken at construction.
         */
        private MyAppAdapter(List<PonteSalaCerimonial> apps, Context context)
        {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteSalaCerimonial>();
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
            TextView tvNome;
            TextView tvCidade;
            LinearLayout linha;
            String EnderecoCamera;
        }


        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder view;
            LayoutInflater inflator = getLayoutInflater();

            // A null convertView means no recycled row is offered, so the row layout is inflated
            // and its TextViews are cached in a ViewHolder stored as the view's tag; recycled rows
            // reuse that holder and skip the lookups.
            if (convertView == null) {
                view = new ViewHolder();
                convertView = inflator.inflate(R.layout.linha_taxas, parent, false);

                view.tvNome = (TextView) convertView.findViewById(R.id.tvDescricao);
                view.tvCidade = (TextView) convertView.findViewById(R.id.tvValorRecebido);

                convertView.setTag(view);
            }

            else {
                view = (ViewHolder) convertView.getTag();
            }

            // Concatenating with an empty string turns a null column value into the text "null"
            // instead of throwing.
            view.tvNome.setText(""+itemList.get(position).getNomeSala());
            view.tvCidade.setText(""+itemList.get(position).getCidade());

            view.EnderecoCamera = itemList.get(position).getEnderecoCamera();

            return convertView;
        }
    }

    private class CarregarSalas extends AsyncTask<String,String,String> {
        String msg;

        @Override
        protected void onPreExecute() {
             showProgress("Carregando Salas... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            Connection conn = null;
            try{
                // Loads the MySQL JDBC driver class so DriverManager can open the server URL read
                // from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                if (conn == null){
                    success = false;
                }
                else{
                    Statement stmt = conn.createStatement();
                    String query = "SELECT * FROM salacerimonial ORDER BY NomeSala DESC";
                    ResultSet rs = stmt.executeQuery(query);

                    // A row whose setters throw is printed and skipped, so the remaining rows
                    // still load; success becomes true even for zero rows, which gives an empty
                    // list.
                    if(rs!=null){
                        while(rs.next())
                        {
                            PonteSalaCerimonial item = new PonteSalaCerimonial();
                            try {
                                item.setSalaId(rs.getString("SalaId"));
                                item.setNomeSala(rs.getString("NomeSala"));
                                item.setEnderecoCamera(rs.getString("EnderecoCamera"));
                                item.setCidade(rs.getString("Cidade"));
                                itemArrayList.add(item);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                        success = true;
                    }
                    else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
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
            // Both dismiss and show post to the same Handler in order, so this runnable finds
            // mProgressDialog already assigned. When success is false nothing else happens: the
            // list stays empty and msg is not shown.
            dismissProgress();

            if (success) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, SalaCerimonial_Pesquisa.this);
                    listView.setAdapter(myAppAdapter);
                }
                catch (Exception ex) {

                }
            }
        }
    }

    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(SalaCerimonial_Pesquisa.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void showProgress(final int message) {
        showProgress(getString(message));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }


}
