/*
 * Opens the blog window; the load and update tasks post it to the UI thread before they start
 * fetching.
 */
package com.calmevan.network.blog;

import calmevan.bigbusiness.UI.standart.Blog.BlogWindow;

final class BlogShowTask implements Runnable {

    final BlogManager manager;
    
    BlogShowTask(BlogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        BlogWindow.getInstance().show();
    }
}
