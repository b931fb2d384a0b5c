/*
 * Carries everything one image share needs. When run, it asks GlideImageLoader to load the image's
 * relative URL into a ShareImageTarget, which performs the share once the bitmap is ready.
 */
package unnamed;

/*
 *  Share 分享图片加载
 */
class ShareLoadTask implements Runnable {
    final TopicDetailPage2 topicPage;
    final String imageUrl;
    final String title;
    final String description;
    final String url;
    final int scene;

    ShareLoadTask(TopicDetailPage2 topicPage, String imageUrl, String title, String description, String url, int scene) {

        this.topicPage = topicPage;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.url = url;
        this.scene = scene;
    }

    @Override
    public void run() {
        GlideImageLoader.getInstance()
                .loadRelativeBitmap(this.topicPage.context, this.imageUrl, 4, new ShareImageTarget(this));
    }
}
