/*
 * Lists partners from the database, either all of them or only those of one group whose id arrives
 * as the "Chave_GrupoId" extra. SyncData runs the query on a worker thread, fills itemArrayList
 * and sets success, while a progress dialog stays up from onPreExecute until onPostExecute.
 * Whether an extras bundle is present decides both the query filter and what a tap does. In the
 * filtered mode a tap phones the partner, and otherwise it returns the partner to the calling
 * activity and finishes.
 */
package fendafen.com.portalpaxmundial;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fendafen.com.portalpaxmundial.dominio.PonteParceiros;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ParceirosLista extends Activity implements AdapterView.OnItemClickListener {
    ListView listView;
    /**
     * Bound into the query only when QueryWhere holds the placeholder.
     */
    String GrupoId;

    private ArrayList<PonteParceiros> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private boolean success = false;
    /**
     * Either empty or a single "?" condition; doInBackground checks for emptiness to decide
     * whether to bind a parameter.
     */
    String QueryWhere="";
    /**
     * Kept so that onItemClick can choose between calling and returning a result.
     */
    Bundle bundle;
    /**
     * Set by the posted show runnable and read by the posted dismiss runnable.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parceiros_lista);
        listView = (ListView) findViewById(R.id.lvParceiros);
        itemArrayList = new ArrayList<PonteParceiros>();

        // Any non-null extras selects the filtered mode, even when the key is absent, in which
        // case GrupoId is null.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            GrupoId = bundle.getString("Chave_GrupoId");
            // The group id is bound as a query parameter
            QueryWhere = " WHERE ParceirosGrupoId=?";
        } else {
            QueryWhere = "";
        }

        new SyncData().execute("");

        listView.setOnItemClickListener(this);
    }

    /**
     * Posts the work to mHandler so it runs on the main thread; the dialog is indeterminate and
     * titled from a string resource.
     */
    private void showProgress(String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ParceirosLista.this,
                        getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    private void showProgress(int msgId) {
        showProgress(getString(msgId));
    }

    /**
     * Both methods post to the same Handler in call order, so a dismiss queued after a show always
     * finds mProgressDialog already set.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        PonteParceiros item = itemArrayList.get(position);

        if (bundle != null) {

            // The phone string is used as given, so "3333-4444" becomes "tel:3333-4444".
            Uri number = Uri.parse("tel:" + item.getTelefone());
            Intent callIntent = new Intent(Intent.ACTION_CALL, number);
            // ACTION_CALL needs CALL_PHONE. Without that permission, this tap only requests it
            // with code 1 and places no call, so the user must tap again after granting it.
            if (ContextCompat.checkSelfPermission(
                    ParceirosLista.this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ParceirosLista.this,
                        new String[]{Manifest.permission.CALL_PHONE},1);
            } else {
                startActivity(callIntent);

            }
        }
        else {
            Intent intent = new Intent();
            // Returns the tapped partner under "PARCEIRO" with RESULT_OK, then closes this screen.
            intent.putExtra("PARCEIRO", item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


        // Realiza Download e preenche o Array
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;
        @Override
        protected void onPreExecute() {
            showProgress("Carregando Parceiros... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor),
                        getString(R.string.PasswordServidor));
                if (conn == null) {
                    success = false;
                } else {
                    // In filtered mode this becomes "SELECT * FROM Parceiros  WHERE
                    // ParceirosGrupoId=?" with GrupoId bound as text at index 1; otherwise every
                    // partner is read.
                    String query = "SELECT * FROM Parceiros " +QueryWhere;
                    PreparedStatement stmt = conn.prepareStatement(query);
                    if (!QueryWhere.isEmpty()) {
                        stmt.setString(1, GrupoId);
                    }


                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {
                        // Convert ResultSet to List

                        while (rs.next()) {

                            PonteParceiros item = new PonteParceiros();
                            // A row that fails to convert is logged and skipped while the
                            // remaining rows still load.
                            try {
                                item.setNome(rs.getString("Nome"));
                                item.setTelefone(rs.getString("Telefone"));
                                item.setParceirosGrupoId(rs.getString("ParceirosGrupoId"));
                                item.setParceiroId(rs.getString("ParceiroId"));
                                item.setWhatsapp(rs.getString("WhatsApp"));
                                item.setEndereco(rs.getString("Endereco"));
                                item.setCidade(rs.getString("Cidade"));
                                item.setDesconto(rs.getString("Desconto"));
                                item.setSituacao(rs.getString("Situacao"));

                                itemArrayList.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Zero rows still count as success and show an empty list.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            } catch (Exception e) {
                // Any failure in loading the driver, connecting or querying clears success and
                // keeps the stack trace text as the result.
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            } finally {
                // The connection is closed on every path, and an error while closing is ignored.
                try { if (conn != null) conn.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The dialog is dismissed first on both outcomes, so it never stays up after the task
            // ends.
            dismissProgress();
            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, ParceirosLista.this);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(ParceirosLista.this, "Erro de conexao com o servidor", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds each partner to a row showing name, phone, WhatsApp and address, reading the list it
     * was given.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<PonteParceiros> itemList;

        public Context context;
        ArrayList<PonteParceiros> arraylist;

        private MyAppAdapter(List<PonteParceiros> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteParceiros>();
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
            View rowView = convertView;
            final MyAppAdapter.ViewHolder viewHolder;


            // A new row is inflated and its four text views cached in the tag only when there is
            // no recycled view.
            if (rowView == null) {

                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_parceiros, parent, false);

                // Configure view holder
                viewHolder = new MyAppAdapter.ViewHolder();
                viewHolder.txtNome = (TextView) rowView.findViewById(R.id.txtNome);
                viewHolder.txtTelefone = (TextView) rowView.findViewById(R.id.txtTelefone);
                viewHolder.txtWhatsApp = (TextView) rowView.findViewById(R.id.txtWhatsApp);
                viewHolder.txtEndereco = (TextView) rowView.findViewById(R.id.txtEndereco);


                rowView.setTag(viewHolder);
            } else {
                viewHolder = (MyAppAdapter.ViewHolder) convertView.getTag();

            }

            viewHolder.txtNome.setText("" + itemList.get(position).getNome());
            viewHolder.txtTelefone.setText("" + itemList.get(position).getTelefone());
            viewHolder.txtWhatsApp.setText("" + itemList.get(position).getWhatsapp());
            // Address and city are joined with " - ", so "X" and "Y" show as "X - Y".
            viewHolder.txtEndereco.setText(itemList.get(position).getEndereco() + " - " + itemList.get(position).getCidade());

            return rowView;
        }

        public class ViewHolder {
            TextView txtNome;
            TextView txtTelefone;
            TextView txtWhatsApp;
            TextView txtEndereco;
        }

    }

    /**
     * Created when the activity is constructed on the main thread, so the runnables posted through
     * it run on the UI thread.
     */
    private final Handler mHandler = new Handler();
}
