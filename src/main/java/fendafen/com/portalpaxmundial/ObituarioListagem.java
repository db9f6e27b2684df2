/*
 * Loads obituary records straight from a MySQL server over JDBC, shows them in a grid, and opens a
 * detail screen for the tapped record. onCreate sets up the shared Universal Image Loader and
 * starts a SyncData task. SyncData fills itemArrayList off the main thread and then installs a
 * MyAppAdapter over that same list. For each row the adapter checks whether the burial time is
 * still ahead: if so it shows a blinking wake label, and in every case it loads the photo through
 * the image loader. A Handler tied to the main thread shows and dismisses the progress dialog.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import fendafen.com.portalpaxmundial.dominio.ObtuarioOnline;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ObituarioListagem extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted to
     * it run on the UI thread whichever thread posts them.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    private ImageLoader mImageLoader;

    private MyAppAdapter myAppAdapter;
    ImageView ivSom;
    /**
     * Shared by SyncData, which appends the query rows, by the adapter, which reads them, and by
     * onItemClick, which indexes into it.
     */
    private ArrayList<ObtuarioOnline> itemArrayList;
    /**
     * Result flag of the last SyncData run. It starts false, so any path that never sets it still
     * reports a connection error.
     */
    private boolean success = false;
    EditText edtPesquisa;
    GridView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_listagem);
        edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
        listView = (GridView) findViewById(R.id.lvObituario);
        itemArrayList = new ArrayList<ObtuarioOnline>();
        // The query starts before the image loader is initialised below. This order works because
        // mImageLoader is first used by the adapter built in onPostExecute, and that callback runs
        // on the main thread only after onCreate returns.
        new SyncData().execute("");
        listView.setOnItemClickListener(this);
        // The search field stays hidden until cmdPesquisa reveals it.
        edtPesquisa.setVisibility(View.GONE);
        // One placeholder drawable covers an empty URI, a failed load and a load still in
        // progress, so a row shows it whenever no photo is ready.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB) each for the memory and disk caches, with
        // three download threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(20 * 1024 * 1024)
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();
        this.mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the work to the main thread so callers on any thread can use it. The dialog is
     * indeterminate (last argument true). It stores mProgressDialog, which dismissProgress depends
     * on.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioListagem.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * Overload that takes a string resource id and resolves it to text before delegating.
     */
    private void showProgress(int resId) {
        showProgress(getString(resId));
    }

    /**
     * Goes through the same Handler as showProgress, so it runs after any show request queued
     * earlier, in first-in, first-out order.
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
     * v.VISIBLE is the static View.VISIBLE reached through the instance, so this reveals the
     * search field whichever view was clicked.
     */
    public void cmdPesquisa(View v){
        edtPesquisa.setVisibility(v.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps directly onto itemArrayList because the adapter's itemList is this same
        // list object.
        ObtuarioOnline objObituario = itemArrayList.get(position);
        System.out.println("Online lista 1 " + objObituario.getEnderecoCamera() + "-" + objObituario.getVelorioOnLine());
        Intent i = new Intent(ObituarioListagem.this, ObituarioObito.class);
        // Putting the whole record into the Intent compiles only because ObtuarioOnline is
        // Serializable or Parcelable.
        i.putExtra("OBITO", objObituario);
        startActivityForResult(i, 0);
    }

    /**
     * onPreExecute shows the dialog. doInBackground queries the server and fills itemArrayList.
     * onPostExecute dismisses the dialog and then either binds the adapter or shows an error
     * toast. The returned String holds an error text, but onPostExecute does not display it.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Obituário... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {
            Connection conn = null;
            try {
                // Loads the MySQL JDBC driver class so DriverManager can match the URL. The URL,
                // user and password come from string resources, and any failure here goes to the
                // outer catch.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (conn == null) {
                    success = false;
                } else {
                    Statement stmt = conn.createStatement();
                    // The CASE expects DataSepultamento as dd/MM/yyyy text. It takes characters
                    // 7-10 as the year, 4-5 as the month and 1-2 as the day, then appends 'T' and
                    // HorarioSepultamento, producing yyyy-MM-ddTHH:mm. The result is compared with
                    // the server's NOW(): earlier gives 'NAO', later gives 'SIM', and an exact
                    // match or a NULL input leaves Velando NULL. Rows come back highest Numerador
                    // first.
                    ResultSet rs = stmt.executeQuery("SELECT " +
                            "  *," +
                            "  CASE" +
                            "            WHEN (CONCAT(CONCAT(SUBSTR(DataSepultamento,7,4),'-',SUBSTR(DataSepultamento,4,2),'-',SUBSTR(DataSepultamento,1,2)), 'T', HorarioSepultamento) ) <  NOW() THEN 'NAO'" +
                            "            WHEN (CONCAT(CONCAT(SUBSTR(DataSepultamento,7,4),'-',SUBSTR(DataSepultamento,4,2),'-',SUBSTR(DataSepultamento,1,2)), 'T', HorarioSepultamento) ) >  NOW() THEN 'SIM'" +
                            "   END as Velando" +
                            "     FROM ObituarioOnLine ORDER BY Numerador DESC");

                    if (rs != null) {
                        while (rs.next()) {
                            ObtuarioOnline objObito = new ObtuarioOnline();
                            // Each row has its own try block, so a column read that throws skips
                            // only that row. The half-filled object is never added because add is
                            // the last step, and the remaining rows still load.
                            try {
                                objObito.setId(rs.getString("ObituarioId"));
                                objObito.setNomeObito(rs.getString("NomeObito"));
                                objObito.setConhecidocomo(rs.getString("ConhecidoComo"));
                                objObito.setDataObito(rs.getString("DataObito"));
                                objObito.setVelorioLocal(rs.getString("LocalVelorio"));
                                objObito.setCidadeSepultamento(rs.getString("CidadeSepultamento"));
                                objObito.setSepultamentoLocal(rs.getString("LocalSepultamento"));
                                objObito.setHorarioSepultamento(rs.getString("HorarioSepultamento"));
                                objObito.setDataSepultamento(rs.getString("DataSepultamento"));
                                objObito.setDataSepultamento(rs.getString("DataSepultamento"));
                                objObito.setHoraInicioVelorio(rs.getString("HorarioVelorioInicio"));
                                objObito.setHoraFimVelorio(rs.getString("HorarioVelorioFim"));
                                objObito.setIdade(rs.getString("Idade"));
                                objObito.setVelorioOnLine(rs.getString("VelorioOnLine"));
                                objObito.setSenhaVelorioOnLine(rs.getString("SenhaVelorioOnLine"));
                                objObito.setEnderecoCamera(rs.getString("EnderecoCamera"));
                                objObito.setVelando(rs.getString("Velando"));
                                objObito.setImgUrl(rs.getString("CaminhoFoto"));
                                itemArrayList.add(objObito);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Set even when the query returned zero rows; the grid is then simply
                        // empty.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                // A failure in loading the driver, connecting or querying ends up here. The full
                // stack trace text is kept in msg, and success is false, so onPostExecute shows
                // the error toast.
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            } finally {
                // Runs on every path, including after an exception; an error while closing is
                // ignored.
                try { if (conn != null) conn.close(); } catch (SQLException ignored) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // The dismissal is queued on the Handler first; the adapter is then bound directly on
            // the main thread.
            dismissProgress();

            if (success == false) {
                Toast.makeText(ObituarioListagem.this, "Erro de conexao com o servidor", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The adapter wraps the same list the task filled. Any exception while binding
                    // is swallowed and leaves the grid without an adapter.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ObituarioListagem.this,mImageLoader);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * itemList is the live list used for the count and the row data. arraylist is a copy made at
     * construction, so later changes to itemList do not reach it.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<ObtuarioOnline> itemList;
        public Context context;
        public ImageLoader mImageLoader;
        ArrayList<ObtuarioOnline> arraylist;

        private MyAppAdapter(List<ObtuarioOnline> apps, Context context,ImageLoader mImageLoader) {
            this.itemList = apps;
            this.mImageLoader = mImageLoader;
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
            // Returns the boxed position rather than the record. Code that needs the record
            // indexes itemArrayList, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly inflated row looks up its child views. A recycled row reuses the holder
            // stored in its tag.
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.linha_obituario, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textName = (TextView) convertView
                        .findViewById(R.id.txtNome);
                viewHolder.txtDataObito = (TextView) convertView
                        .findViewById(R.id.txtDataObito);
                viewHolder.txtCidadeSepultamento = (TextView) convertView
                        .findViewById(R.id.txtCidade);
                viewHolder.txtIdade = (TextView) convertView
                        .findViewById(R.id.txtIdade);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.ivFoto);
                viewHolder.ivValorioOnLine = (ImageView) convertView
                        .findViewById(R.id.ivValorioOnLine);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The "" + concatenation turns a null field into the text "null" instead of throwing.
            viewHolder.textName.setText(""
                    + itemList.get(position).getNomeObito());
            viewHolder.txtIdade.setText("" + itemList.get(position).getIdade());
            viewHolder.txtCidadeSepultamento.setText("" + itemList.get(position).getCidadeSepultamento());
            viewHolder.ObituarioId = itemList.get(position).getId();

            // getHorarioSepultamento must not be null because trim() is called on it. An empty or
            // all-whitespace time shows the death date in black. It also stops any blinking left
            // over from a recycled view and hides the online-wake icon.
            if (itemList.get(position).getHorarioSepultamento().trim().equals("")) {
                viewHolder.txtDataObito.setText("" + itemList.get(position).getDataObito());
                viewHolder.txtDataObito.setTextColor(getResources().getColor(R.color.preto));
                viewHolder.txtDataObito.clearAnimation();
                viewHolder.ivValorioOnLine.setVisibility(View.GONE);

            } else {
                // The current time is formatted and parsed back with the same pattern so both
                // sides are cut to the minute. Example: with the burial at 14:30 today, at 14:29
                // the row shows VELANDO; at 14:30 the two dates are equal and the row reverts to
                // the death date. This check uses the device clock, not the Velando column from
                // the query.
                Calendar cal = Calendar.getInstance();
                String datUser = itemList.get(position).getDataSepultamento() + " " + itemList.get(position).getHorarioSepultamento();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String datAtual = sdf.format(cal.getTime());
                Date dataAtual = new Date();
                try {
                    dataAtual = sdf.parse(datAtual);
                    Date dataUsuario = sdf.parse(datUser);
                    if (dataUsuario.after(dataAtual)) {
                        viewHolder.txtDataObito.setText("VELANDO");
                        viewHolder.txtDataObito.setTextColor(getResources().getColor(R.color.vermelho));

                        // The icon appears only during an active wake and only when VelorioOnLine
                        // is exactly "SIM". getVelorioOnLine must not be null, since equals is
                        // called on it.
                        if (itemList.get(position).getVelorioOnLine().equals("SIM")) {
                            viewHolder.ivValorioOnLine.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ivValorioOnLine.setVisibility(View.GONE);
                        }
                        // Alpha goes from 0 to 1 over 250 ms after a 50 ms offset, then reverses
                        // endlessly, so the label blinks. Each bind starts a new animation on the
                        // view.
                        Animation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(250); //You can manage the blinking time with this parameter
                        anim.setStartOffset(50);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setRepeatCount(Animation.INFINITE);
                        viewHolder.txtDataObito.startAnimation(anim);

                    } else {
                        viewHolder.ivValorioOnLine.setVisibility(View.GONE);
                        viewHolder.txtDataObito.setText("" + itemList.get(position).getDataObito());
                        viewHolder.txtDataObito.setTextColor(getResources().getColor(R.color.preto));
                        viewHolder.txtDataObito.clearAnimation();

                    }
                } catch (ParseException e) {
                    // A burial date or time that does not match dd/MM/yyyy HH:mm ends up here. The
                    // label text, colour, animation and icon then keep whatever a recycled view
                    // last showed.
                    e.printStackTrace();
                }

            }
            // The shared loader fills the ImageView asynchronously using the caches set in
            // onCreate. Passing null options applies the configured defaults. Every listener
            // callback is empty, so load state shows only through the placeholder drawable.
            mImageLoader.displayImage(itemList.get(position).getImgUrl(),viewHolder.imageView, null, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
            },new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so getView skips the lookups on recycled rows. ObituarioId
         * records the id of the record the row last displayed.
         */
        public class ViewHolder {

            TextView textName;
            TextView txtDataObito;
            TextView txtCidadeSepultamento;
            TextView txtIdade;
            ImageView imageView;
            ImageView ivValorioOnLine;
            LinearLayout linha;
            String ObituarioId;

        }

    }

    /**
     * Fetches one image URL and decodes it into a Bitmap on a background thread, then sets it on
     * the ImageView passed to the constructor on the main thread.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                // decodeStream returns null when the bytes cannot be decoded. Network or URL
                // errors are caught below and also leave the result null.
                logo = BitmapFactory.decodeStream(new URL(urlOfImage).openStream());
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }
}
