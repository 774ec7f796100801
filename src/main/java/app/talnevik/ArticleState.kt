/*
 * States the article fragment renders: loading, loaded with its article, or failed.
 */
package app.talnevik

import article.ArticleSummary

sealed class ArticleState {
    object Loading : ArticleState()
    class Loaded(val article: ArticleSummary) : ArticleState()
    object Failed : ArticleState()
}
