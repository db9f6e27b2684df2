/*
 * Shows a remote camera page full-screen in landscape. The page address comes from the launching
 * intent's extras under "Chave_EnderecoCamera". A WebViewClient opens a blocking progress dialog
 * when each page starts, then shows a toast and closes the dialog when it finishes. Every dialog
 * change is posted through one main-thread Handler, and onDestroy clears pending posts and closes
 * any open dialog so none outlives the activity.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ObituarioVelorioOnLine extends Activity {

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread, where dialogs must be touched.
     */
    private final Handler mHandler = new Handler();
    private WebView webView;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null when the intent carries no extras.
     */
    String EnderecoCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_velorio_on_line);
        //Força a orientação de landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            EnderecoCamera= extras.getString("Chave_EnderecoCamera");
        }

        webView = (WebView) findViewById(R.id.wvVelorio);
        webView.loadUrl(EnderecoCamera);
        webView.setVisibility(View.VISIBLE);
        webView.getScale();
        // Both pinch zoom and the built-in zoom controls are switched off, and JavaScript is
        // enabled for the loaded page.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);

        //Mostra a progressDialog enquanto a página da câmera carrega
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including redirects; showProgress closes any earlier
                // dialog first, so repeated starts leave only one dialog open.
                showProgress("Conectando-se à Camera... Aguarde...");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Toast.makeText(ObituarioVelorioOnLine.this, "Toque no botão PLAY para iniciar a transmissão! ", Toast.LENGTH_LONG).show();
                dismissProgress();
            }
        });



    }

    @Override
    protected void onDestroy() {
        // Dropping queued runnables stops a pending show from creating a dialog on a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null) mProgressDialog.dismiss();
        super.onDestroy();
    }

    //Método para mostrar a progressDialog
    private void showProgress(final String messagem) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) mProgressDialog.dismiss();
                mProgressDialog = ProgressDialog.show(ObituarioVelorioOnLine.this, getString(R.string.title_please_wait), messagem, true);
            }
        });
    }

    /**
     * Resolves a string resource id and delegates to the String overload.
     */
    private void showProgress(int resMessage) {
        showProgress(getString(resMessage));
    }

    //Método para esconder a progressDialog
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Handler runs posts in order, so this dismiss reaches the dialog created by
                // the show posted on the preceding page start.
                mProgressDialog.dismiss();
            }
        });
    }

}
