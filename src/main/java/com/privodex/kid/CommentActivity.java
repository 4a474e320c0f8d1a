package com.privodex.kid;

/**
 * MyCollectionActivity's name for the article comments screen (same extra "aid").
 */
public class CommentActivity extends CommentInspirationActivity {}
