/*
 * Drives a Pix charge screen for a set of selected items, from request to confirmed payment.
 * onCreate reads the client and items from the Intent extras and shows them. GeraRegistroCobranca
 * registers every item with the server under one shared TxId, and only after the last reply does
 * GerarPixGN request the Pix and render its QR code. cmdConsultarPix later queries the payment
 * status using the TxId and Access_Token kept from the earlier steps, and settles the items when
 * the status is CONCLUIDA. All network calls are Volley multipart POSTs whose listeners update the
 * fields and views of this activity.
 */
package fendafen.com.portalpaxmundial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import fendafen.com.portalpaxmundial.Utilitarios.MyApplication;
import fendafen.com.portalpaxmundial.dominio.PonteTaxas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalPix extends Activity {

    TextView tvNome, tvCPF, tvValor, tvDescricao, tvTelefone, tvTxId;
    String Nome, CPF, ClienteId, Valor, Descricao, Telefone, TxId, Status, CobradorId, Access_Token, ImagemQrCode, CodigoPix;
    /**
     * Count of item registrations still awaiting a successful reply; set by GeraRegistroCobranca
     * and decremented in GerarRegistro's listener.
     */
    int RegistrosPendentes;
    ArrayList<PonteTaxas> TaxasSelecionadas;
    Object objTitulosBaixados;
    ImageView ivQrCode;
    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread in the order they were posted.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    private boolean success = false;
    LinearLayout llQrCode, llGerarPix, lldadosqrcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_pix);

        tvNome = findViewById(R.id.tvNome);
        tvCPF = findViewById(R.id.tvCPF);
        tvValor = findViewById(R.id.tvValor);
        tvDescricao = findViewById(R.id.tvDescricao);
        tvTelefone = findViewById(R.id.tvTelefone);
        // Both QR panels stay hidden until GerarPixGN succeeds; llGerarPix is hidden at that same
        // moment.
        llQrCode = findViewById(R.id.llQrCode);
        llQrCode.setVisibility(View.GONE);
        llGerarPix = findViewById(R.id.llGerarPix);
        lldadosqrcode = findViewById(R.id.lldadosqrcode);
        lldadosqrcode.setVisibility(View.GONE);
        ivQrCode = findViewById(R.id.ivQrCode);
        tvTxId = findViewById(R.id.tvTxId);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras, every field stays null and nothing is shown.
            TaxasSelecionadas = (ArrayList<PonteTaxas>) extras.getSerializable("ArrayList_TitulosSelecionados");
            ClienteId = extras.getString("Chave_ClienteId");
            Nome = extras.getString("Chave_Nome");
            // Dots and dashes are stripped so the CPF is sent and shown as plain digits, e.g.
            // "123.456.789-00" becomes "12345678900".
            CPF = extras.getString("Chave_CPF").replace(".", "").replace("-", "");
            // A comma decimal separator becomes a dot, e.g. "49,90" becomes "49.90", and this is
            // the form posted as "valor".
            Valor = extras.getString("Chave_Valor").replace(",", ".");
            Descricao = extras.getString("Chave_Descricao");
            PreeencheDados();
        }
    }

    public void PreeencheDados() {
        tvNome.setText(Nome);
        tvCPF.setText("CPF: " + CPF);
        tvValor.setText(Valor);
        tvDescricao.setText(Descricao);
        tvTelefone.setText(Telefone);

    }

    /**
     * Builds a 32-character transaction id from "PORTAL", both ids, the unpadded year, month and
     * day, and the HHmmss time, then pads it with the stored sequence number. The counter persists
     * in the default SharedPreferences and advances on every call, even when the id is never used.
     */
    public String gerarTxID(String ClienteId, String CobradorId) {

        String TxID = "";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The sequence starts at 1 when the key has never been written.
        int sequencial = pref.getInt("NumeradorSequencialPix", 1);

        Calendar now = Calendar.getInstance();
        int mDay = now.get(Calendar.DAY_OF_MONTH);
        int mMonth = now.get(Calendar.MONTH);
        int mYear = now.get(Calendar.YEAR);
        // mMonth + 1 because January is 0

        SimpleDateFormat df = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String Hora = df.format(new Date());

        // Month and day are not zero-padded, so the prefix length changes with the date.
        TxID = "PORTAL" + ClienteId + CobradorId + mYear + (mMonth + 1) + mDay + Hora;

        // Pad with the zero-filled sequence number up to 32 characters
        int tamanho = 32 - TxID.length();

        // Example: ClienteId "12", CobradorId "5", a one-digit month and day give a prefix of
        // 6+2+1+4+1+1+6 = 21 characters, so tamanho is 11 and sequence 7 appends "00000000007".
        // The total is 32 only while the prefix is shorter than 32 and the sequence fits in
        // tamanho digits.
        TxID += String.format("%0" + tamanho + "d", sequencial);


        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("NumeradorSequencialPix", (sequencial + 1));
        // commit writes synchronously, so the next call reads the incremented value.
        editor.commit();

        return TxID;
    }

    /**
     * Requests the Pix charge for the whole TxId, and is only reached once every item registration
     * has answered.
     */
    private void GerarPixGN(final String url) {

        showProgress("Gerando PIX... Aguarde...");

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Access_Token is kept for the later status query in ConsultarPixGN.
                    Access_Token = obj.getString("access_token");
                    ImagemQrCode = obj.getString("imagemQrcode");
                    CodigoPix = obj.getString("qrcode");

                    System.out.println("Resposta TXiD  >  " + TxId);
                    // getInt throws JSONException when "loc_id" is absent, so a reply without it
                    // goes to the JSON error branch and the QR panels stay hidden.
                    System.out.println("Resposta Token loc  >  " + obj.getInt("loc_id"));
                    System.out.println("Resposta QrCode  >  " + obj.getString("qrcode"));
                    System.out.println("Resposta Imagem QrCode  >  " + obj.getString("imagemQrcode"));

                    CodigoPix = obj.getString("qrcode");

                    // The QR image is drawn locally from the "qrcode" text; the returned image
                    // string is stored but not displayed.
                    gerarQRCode(obj.getString("qrcode"));

                    llQrCode.setVisibility(View.VISIBLE);
                    lldadosqrcode.setVisibility(View.VISIBLE);
                    llGerarPix.setVisibility(View.GONE);

                    dismissProgress();

                } catch (JSONException e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    System.out.println("Resposta Json error: " + e.getMessage());

                } catch (Exception e) {
                    dismissProgress();
                    Toast.makeText(getApplicationContext(),
                            "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    System.out.println("Resposta error: " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


        // Sends the TxId produced in GeraRegistroCobranca, so GerarPixGN must run after it.
        smr.addStringParam("txid", TxId);
        smr.addStringParam("nome", Nome);
        smr.addStringParam("cpf", CPF);
        smr.addStringParam("valor", Valor);
        smr.addStringParam("descricao", Descricao);

        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Encodes the text as a 70×70 QR matrix and shows it in ivQrCode. On a WriterException the
     * error is only printed and the view keeps its previous image.
     */
    public void gerarQRCode(String codigo) {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(codigo, BarcodeFormat.QR_CODE, 70, 70 );
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the charge flow: one id is generated for the batch and one registration
     * request is sent per selected item, each carrying the item's own CobradorId.
     */
    public void GeraRegistroCobranca(View view) {

        TxId = gerarTxID(ClienteId, CobradorId);
        // The counter is set before any request is queued, so no reply can reach zero early. With
        // an empty list no request is sent and GerarPixGN is never reached.
        RegistrosPendentes = TaxasSelecionadas.size();

        PonteTaxas ponteTaxas;
        for (int i = 0; i < TaxasSelecionadas.size(); i++) {
            ponteTaxas = TaxasSelecionadas.get(i);
            GerarRegistro(ponteTaxas.getTituloId(), TxId, ClienteId, ponteTaxas.getCobradorId(), getString(R.string.UrlPixRegistrar));
        }

    }

    private void GerarRegistro(final String TituloId, final String TxId, final String ClienteId, final String CobradorId, final String url) {

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    // A "Conexao Falhou" reply shows the alert without decrementing, and failed
                    // requests never decrement either, so in both cases the Pix is not generated.
                    if (response.equals("Conexao Falhou")) {
                        alertdialog("Não foi possivel gerar o Pix, Tente novamente mais tarde!!!");
                    } else if (--RegistrosPendentes == 0) {
                        GerarPixGN(getString(R.string.UrlPixGerar));
                    }

                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    System.out.println("Resposta Json error: " + e.getMessage());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


        smr.addStringParam("api_token", "YOUR_API_TOKEN");
        smr.addStringParam("TxId", TxId);
        smr.addStringParam("TituloId", TituloId);
        smr.addStringParam("CobradorId", CobradorId);
        // Each item is registered with QrCode "0".
        smr.addStringParam("QrCode", "0");
        smr.addStringParam("ClienteId", ClienteId);

        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Uses the TxId and Access_Token kept by the generation steps; before those steps they are
     * null.
     */
    public void cmdConsultarPix(View view) {

        ConsultarPixGN(getString(R.string.UrlPixConsultar), TxId, Access_Token);
    }

    private void ConsultarPixGN(final String url, final String TxId, final String token) {

        showProgress("Consultando Banco Central... Aguarde...");

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    Status = obj.getString("status");

                    System.out.println("Resposta status  >  " + Status);

                    // Only the exact status "CONCLUIDA" counts as paid; any other value shows "PIX
                    // NAO PAGO" and settles nothing.
                    if (Status.equals("CONCLUIDA")) {

                        Toast.makeText(PortalPix.this, "PIX RECEBIDO", Toast.LENGTH_SHORT).show();

                        // The settlement request is queued before the progress dialog is
                        // dismissed, but its reply arrives later on its own.
                        BaixarMensalidadesRecebidas(TxId, ClienteId, getString(R.string.UrlPixBaixarMensalidades));

                    } else {
                        Toast.makeText(PortalPix.this, "PIX NAO PAGO", Toast.LENGTH_SHORT).show();

                    }

                    // On success the dialog is dismissed in both branches; only JSONException is
                    // caught here.
                    dismissProgress();
                } catch (JSONException e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    System.out.println("Resposta Json error: " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


        smr.addStringParam("txid", TxId);
        smr.addStringParam("access_token", token);

        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Marks the items of this TxId and client as paid on the server. Only the "Conexao Falhou"
     * reply gets a reaction; any other reply is logged and ignored.
     */
    private void BaixarMensalidadesRecebidas(final String TxId, final String ClienteId, final String url) {

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    if (response.equals("Conexao Falhou")) {
                        alertdialog("Não foi possivel gerar o Pix, Tente novamente mais tarde!!!");
                    }

                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    System.out.println("Resposta Json error: " + e.getMessage());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


        smr.addStringParam("api_token", "YOUR_API_TOKEN");
        smr.addStringParam("TxId", TxId);
        smr.addStringParam("ClienteId", ClienteId);

        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Shows a custom dialog with the message and a single button that closes it.
     */
    public void alertdialog(String Mensagem) {

        final View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_personalizada, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setView(view);
        TextView tvMensagem = (TextView) view.findViewById(R.id.tvMensagem);
        tvMensagem.setText("" + Mensagem);
        view.findViewById(R.id.btoSim).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * Posting through mHandler lets network callbacks request the dialog, and keeps show and
     * dismiss in call order. Each call replaces mProgressDialog with a new dialog.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(PortalPix.this, PortalPix.this.getString(R.string.title_please_wait),
                        message, true);
            }
        });
    }

    /**
     * Overload for a string resource id, resolved before posting.
     */
    private void showProgress(final int message) {
        showProgress(getString(message));
    }

    /**
     * Dismisses whichever dialog was stored last, so it relies on a showProgress having been
     * posted before it.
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
     * Copies the Pix code text returned as "qrcode" under the clip label "pix". Before GerarPixGN
     * succeeds, CodigoPix is still null.
     */
    public void copiarPix(View view) {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("pix", CodigoPix);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(PortalPix.this, "Pix copiado com sucesso !!! ", Toast.LENGTH_SHORT).show();
    }
}
