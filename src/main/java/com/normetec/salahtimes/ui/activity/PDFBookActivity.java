/*
 * Lists PDF books in a two-column grid and opens the tapped one in PDFWebUIViewActivity. Each
 * IconTitle row holds an icon, a title and the PDF's address. The click listener looks the row up
 * by position in the adapter and forwards its url and title, so no numbering has to be kept in
 * step with the list. The toolbar shows PDF Books, with an up arrow that returns to the parent
 * screen.
 */
package com.normetec.salahtimes.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normetec.salahtimes.R;
import com.normetec.salahtimes.adapter.MoreAdapter;
import com.normetec.salahtimes.model.IconTitle;
import com.normetec.salahtimes.utils.ViewUtils;

import java.util.ArrayList;

public class PDFBookActivity extends BaseActivity {
    MoreAdapter mMoreAdapter;

    /**
     * Starts this screen with an empty bundle; no arguments are read.
     */
    public static Intent createIntent(Context context) {
        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, PDFBookActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before the toolbar and the grid are looked up.
        setContentView(R.layout.activity_pdfbook);

        setToolBarView();
        setRecyclerViewProperties();
    }

    private void setRecyclerViewProperties() {
        RecyclerView mRecyclerView = ViewUtils.FindViewById(this, R.id.pdf_list);
        mRecyclerView.setHasFixedSize(true);
        // Two columns per row, so the twelve books below fill six rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Every book shares the same icon; only the title and the address differ, and both are
        // passed on when a cell is tapped.
        final ArrayList<IconTitle> mItems = new ArrayList<IconTitle>() {
            {
                add(new IconTitle(R.drawable.pdfbook, "Beneficial prayers", "http://mobile.masjid-org.example/at-tazkiyah/beneficialprayers.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "40 Salat Salam", "http://mobile.masjid-org.example/at-tazkiyah/40_durood.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Muawwadhat", "http://mobile.masjid-org.example/at-tazkiyah/al_muawwadhatV2.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Hizbul Azam", "http://mobile.masjid-org.example/at-tazkiyah/hizb_azam.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Istigfaar", "http://mobile.masjid-org.example/at-tazkiyah/istighfar14.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Manzil", "http://mobile.masjid-org.example/at-tazkiyah/Manzil.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Sunnat of Eating", "http://mobile.masjid-org.example/at-tazkiyah/sunan_eating.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Sunnat of Sleeping", "http://mobile.masjid-org.example/at-tazkiyah/sunan_sleeping.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "13 Line Quran", "http://www.masjid-uk.example/pdf/pdf/13linequran.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Hajj", "http://www.masjid-uk.example/pdf/pdf/hajj.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Umrah", "http://www.masjid-uk.example/pdf/pdf/umrah.pdf"));
                add(new IconTitle(R.drawable.pdfbook, "Ziyarah", "http://www.masjid-uk.example/pdf/pdf/ziyarah.pdf"));
            }
        };
        mMoreAdapter = new MoreAdapter(mItems, new MoreAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int pos) {
                // Reads the row back from the adapter rather than from mItems, using the position
                // the adapter reports for the tapped cell.
                IconTitle iconTitle = mMoreAdapter.getItem(pos);
                startActivity(PDFWebUIViewActivity.createIntent(PDFBookActivity.this, iconTitle.url, iconTitle.title));
            }
        });

        // Unlike the info screen, tinting is turned off and white titles are turned on; both are
        // set before the adapter is attached to the grid.
        mMoreAdapter.setApplyTint(false);
        mMoreAdapter.setTitleToWhite(true);
        mRecyclerView.setAdapter(mMoreAdapter);
    }

    /**
     * Same toolbar setup as the info screen, with PDF Books as the visible title; the built-in
     * title is blanked so only toolbar_title shows text.
     */
    private void setToolBarView() throws NullPointerException {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(4.0f);
        TextView mTextView = findViewById(R.id.toolbar_title);
        mTextView.setText("PDF Books");
        ViewCompat.setElevation(toolbar, 4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The up arrow goes to the parent activity; other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
