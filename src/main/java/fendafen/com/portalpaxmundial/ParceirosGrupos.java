/*
 * Loads the partner groups from a MySQL database on a background AsyncTask and shows them in a
 * list. Each row shows a group name and an image fetched by Universal Image Loader. A slider above
 * the list shows one fixed banner, then one slide per URL passed in the intent's
 * "Chave_ArrayBanners" extra. SyncData fills itemArrayList and sets success on a worker thread,
 * and its onPostExecute reads both on the UI thread to attach the adapter. Tapping a group opens
 * ParceirosLista with that group's id.
 */
package fendafen.com.portalpaxmundial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import fendafen.com.portalpaxmundial.dominio.PonteParceirosGrupos;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ParceirosGrupos extends AppCompatActivity implements AdapterView.OnItemClickListener, BaseSliderView.OnSliderClickListener, BaseSliderView.ImageLoadListener {

    /**
     * Filled row by row in SyncData.doInBackground and then given to the adapter unchanged, so a
     * list position from onItemClick indexes straight into it.
     */
    private ArrayList<PonteParceirosGrupos> itemArrayList;
    /**
     * Written by the background task and read in onPostExecute; true means the query ran, even if
     * it returned no rows.
     */
    private boolean success = false;
    ListView listView;
    ListView lvFP;
    private MyAppAdapter myAppAdapter;
    /**
     * Universal Image Loader singleton, configured once in onCreate and used by the adapter's
     * getView for every row image.
     */
    private ImageLoader mImageLoader;
    private SliderLayout slImages;
    /**
     * Reused as the slide being built; each addSlider call keeps its own reference, so reassigning
     * it does not remove earlier slides.
     */
    DefaultSliderView aux1;
    /**
     * Banner image URLs from the launching intent; stays null when the intent carries no extras.
     */
    private String[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parceiros_grupos);

        lvFP =(ListView)  findViewById(R.id.lvFP);

        listView = (ListView) findViewById(R.id.lvGrupos);
        itemArrayList = new ArrayList<PonteParceirosGrupos>();
        // onPostExecute is posted to the main thread, so it cannot run before onCreate returns; by
        // then the ImageLoader below is initialised, which getView needs once the adapter is
        // attached.
        new SyncData().execute("");
        listView.setOnItemClickListener(this);

        // Empty URIs, failed loads and pending loads all show the semfoto placeholder, and results
        // are cached both in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto).cacheInMemory(true)
                .cacheOnDisk(true).build();

        // Each cache is capped at 20 * 1024 * 1024 = 20,971,520 bytes, and at most three images
        // download at once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(20 * 1024 * 1024).threadPoolSize(3)
                .writeDebugLogs().build();

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        slImages = (SliderLayout) findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        // Each slide stays for 3000 ms before the zoom-out transition.
        slImages.setDuration(3000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // The first slide is always the local banner drawable captioned "Contato", and it is the
        // only slide given the click listener.
        aux1 = new DefaultSliderView(this);
        aux1.description("Contato");
        aux1.image(R.drawable.banner);
        aux1.setOnSliderClickListener(this);
        aux1.setOnImageLoadListener(this);
        slImages.addSlider(aux1);

        // Each URL in the extra becomes one more slide after the fixed banner; for example, two
        // URLs give three slides in total.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            images = extras.getStringArray("Chave_ArrayBanners");
        }
        System.out.println("BANNERS parceiros" + images);
        if (extras != null) {
            images = extras.getStringArray("Chave_ArrayBanners");
            for (int i = 0; i < images.length; i++) {

                aux1 = new DefaultSliderView(this);
                // Added slides carry an empty caption and only the image-load listener.
                aux1.description("");
                aux1.image(images[i]);
                aux1.setOnImageLoadListener(this);
                slImages.addSlider(aux1);
            }
        }

    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The adapter shows this same list in order, so position maps directly to the tapped
        // group.
        PonteParceirosGrupos item = itemArrayList.get(position);

        Intent itemIdent = new Intent(ParceirosGrupos.this, ParceirosLista.class);

        Bundle bundle = new Bundle();

        // Only the group id is passed on; ParceirosLista treats the presence of extras as the
        // signal to filter by group and to place calls on tap.
        bundle.putString("Chave_GrupoId", item.getParceirosGrupoId());
        itemIdent.putExtras(bundle);
        startActivityForResult(itemIdent, 0);
    }

    // Realiza Download e preenche o Array
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Holds either a captured stack trace or a no-data note, and is returned as the task
         * result.
         */
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection conn = null;
            try {
                // Loads the MySQL JDBC driver class so that DriverManager can resolve the URL; the
                // URL, user and password come from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor),
                        getString(R.string.PasswordServidor));
                if (conn == null) {
                    success = false;
                } else {
                    // Reads every group row, with no ordering, so rows appear in whatever order
                    // the server returns.
                    String query = "SELECT * FROM ParceirosGrupos";
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    if (rs != null) {
                        // Convert ResultSet to List

                        while (rs.next()) {

                            PonteParceirosGrupos item = new PonteParceirosGrupos();

                            // A row that fails to convert is logged and skipped while the
                            // remaining rows still load; the integer id is stored as text, so 7
                            // becomes "7".
                            try {

                                item.setParceirosGrupoId(String.valueOf(rs.getInt("ParceirosGrupoId")));
                                item.setParceirosGrupos(rs.getString("ParceirosGrupos"));
                                item.setUrlImagem(rs.getString("UrlImagem"));

                                itemArrayList.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Zero rows still count as success and produce an empty list.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            } catch (Exception e) {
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

            // On failure the user sees only a toast, and the list is left without an adapter.
            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, ParceirosGrupos.this);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(ParceirosGrupos.this, "Erro de conexao com o servidor", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds each group to a row showing its name and image, using the list it was given rather
     * than a copy.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<PonteParceirosGrupos> itemList;

        public Context context;
        ArrayList<PonteParceirosGrupos> arraylist;

        private MyAppAdapter(List<PonteParceirosGrupos> apps, Context context) {
            this.itemList = apps;
            this.context = context;
            arraylist = new ArrayList<PonteParceirosGrupos>();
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


                // A new row is inflated and its child views cached in a ViewHolder tag only when
                // there is no recycled view; recycled rows reuse their holder.
                if (rowView == null) {

                    LayoutInflater inflater = getLayoutInflater();
                    rowView = inflater.inflate(R.layout.linha_parceiros_grupo, parent, false);
                    // Configure view holder
                    viewHolder = new MyAppAdapter.ViewHolder();
                    viewHolder.txtGrupo = (TextView) rowView.findViewById(R.id.txtGrupo);
                    viewHolder.ivGrupo = (ImageView) rowView.findViewById(R.id.ivGrupo);
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (MyAppAdapter.ViewHolder) convertView.getTag();

                }

                // Concatenating with an empty string shows a null group name as the text "null".
                viewHolder.txtGrupo.setText("" + itemList.get(position).getParceirosGrupos());
            // Null options mean the defaults from onCreate apply, so a missing or failing URL
            // shows the semfoto placeholder.
            mImageLoader.displayImage(itemList.get(position).getUrlImagem(), viewHolder.ivGrupo,
                    null,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                        }
                    });

                return rowView;
            }

        public class ViewHolder {
            TextView txtGrupo;
            String GrupoId;
            ImageView ivGrupo;
        }

    }

    @Override
    public void onStart(BaseSliderView slider) {

    }

    @Override
    public void onEnd(boolean b, BaseSliderView slider) {
    }

}
