package com.evsalix.xtremefit;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The articles manifest, articles_manifest.json, as read by AppStorage.readArticlesConfig: named
 * groups of named article links. Only {@link Expose}d fields are filled, because
 * GsonCreator.create() skips all others.
 */
public class XtremeArticles {

    @Expose
    public List<Group> groups;

    /** A named group of articles. */
    public static class Group {
        @Expose
        public String name;
        @Expose
        public List<Article> articles;
    }

    /** An article: the name shown in the list and the URL that is opened. */
    public static class Article {
        @Expose
        public String name;
        @Expose
        public String url;
    }
}
