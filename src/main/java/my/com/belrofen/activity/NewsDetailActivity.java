/*
 * Shows one news article: onCreate reads the "newsID" extra and starts a DetailViewTask, whose
 * background step fetches the article into the activity's newsBean field and whose post-execute
 * step fills in the title, the HTML body and an optional image. The task reference doubles as a
 * flag. The task clears it when it finishes or is cancelled, so onDestroy cancels only a task that
 * is still running, together with its progress dialog. Tapping a loaded image calls showImage,
 * which opens a full-screen zoomable view of the same bitmap.
 */
package my.com.belrofen.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.bean.ResponseBean;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetNewsArticle;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An activity representing a single News detail screen.
 */
public class NewsDetailActivity extends AppCompatActivity {
    /**
     * Non-null only while the loading task is pending; onDestroy reads it to decide whether to
     * cancel.
     */
    private DetailViewTask mDetailViewTask = null;
    /**
     * Written on the background thread by doInBackground, then read on the UI thread in
     * onPostExecute and by the image click listener.
     */
    private NewsBean newsBean;
    private TextView headerText;
    private TextView articleView;
    private ImageView imageView;
    /**
     * Holds the zoom attacher of the latest full-screen image; each showImage call replaces it.
     */
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerText = (TextView) findViewById(R.id.help_text_statement);
        articleView = (TextView) findViewById(R.id.news_article);
        imageView = (ImageView) findViewById(R.id.article_image);
        // A missing "newsID" extra gives a null id, which is passed on unchanged to the web
        // service call.
        mDetailViewTask = new DetailViewTask(getIntent().getStringExtra("newsID"));
        mDetailViewTask.execute((Void) null);

    }

    @Override
    public void onResume() {
        super.onResume();
        BelroFenApplication.getInstance().trackScreenView("News Detail");
    }

    @Override
    protected void onDestroy() {
        if (mDetailViewTask != null) {
            CommonActions.cancel(mDetailViewTask, mDetailViewTask.pDialog);
        }
        super.onDestroy();
    }

    /**
     * Represents an asynchronous task used to load the news article
     */
    public class DetailViewTask extends AsyncTask<Void, Void, ResponseBean> {
        private String newsId;
        private ProgressDialog pDialog;

        DetailViewTask(String newsId) {
            this.newsId = newsId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewsDetailActivity.this);
            pDialog.setTitle("View details");
            pDialog.setMessage("Getting details..");
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute,
            // onCancelled or onDestroy dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ResponseBean doInBackground(Void... voids) {
            // Only a NetworkUnavailableException marks the response as failed; an error the
            // service reports itself arrives inside newsBean and is checked in onPostExecute.
            ResponseBean responseBean = new ResponseBean();
            try {
                newsBean = GetNewsArticle.getInstance().getNewsArticle(newsId);
                responseBean.setError(false);
            } catch (NetworkUnavailableException ne) {
                responseBean.setError(true);
                responseBean.setMessage(CommonActions.networkErrorMessage(getApplicationContext()));
            }
            return responseBean;
        }

        @Override
        protected void onPostExecute(final ResponseBean responseBean) {
            // Cleared first so that onDestroy no longer tries to cancel a task that has already
            // finished.
            mDetailViewTask = null;
            pDialog.dismiss();
            // There are two failure levels: a network failure shows the ResponseBean message as a
            // long toast, while an error flagged on newsBean shows its own message as a short one.
            if (responseBean.isError()) {
                Toast.makeText(getApplication(), responseBean.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                if (!newsBean.isError()) {
                    headerText.setText(newsBean.getTitle());
                    // The article body is HTML; LinkMovementMethod on the next line makes the
                    // links in it tappable.
                    articleView.setText(Html.fromHtml(newsBean.getNewsArticle()));
                    articleView.setMovementMethod(LinkMovementMethod.getInstance());
                    // With no image, the view keeps its layout content and gets no click listener,
                    // so showImage is never reached.
                    if (newsBean.getImage() != null) {
                        imageView.setImageBitmap(newsBean.getImage());
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View bview) {
                                showImage(newsBean.getImage());
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplication(), newsBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Same steps as in onPostExecute, so a cancelled task also leaves no reference or open
            // dialog behind.
            mDetailViewTask = null;
            pDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call; the fullscreen black theme with a transparent window
     * background shows only the bitmap, and setCancelable(true) lets the back key close it.
     */
    public void showImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        PhotoView imageView = new PhotoView(this);

        imageView.setImageBitmap(bitmap);
        // PhotoViewAttacher adds pinch and double-tap zoom to the view.
        mAttacher = new PhotoViewAttacher(imageView);

        dialog.setContentView(imageView);

        dialog.show();
    }

}
