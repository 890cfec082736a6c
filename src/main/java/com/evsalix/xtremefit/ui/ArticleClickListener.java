/*
 * Opens the article behind a tapped child row of an expandable list. The row's group and child
 * positions are looked up in the fragment's adapter, and the resulting article's url is handed to
 * the fragment's viewer.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.evsalix.xtremefit.XtremeArticles;

class ArticleClickListener implements ExpandableListView.OnChildClickListener {

    private final ArticlesViewerFragment fragment;

    ArticleClickListener(ArticlesViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // With no adapter the tap is ignored, yet true is still returned, so the list treats the
        // click as handled.
        if (this.fragment.mAdapter != null) {
            XtremeArticles.Article article = (XtremeArticles.Article) this.fragment.mAdapter.getChild(
                    groupPosition, childPosition);

            this.fragment.openArticleView(article.url);
        }

        return true;
    }
}
