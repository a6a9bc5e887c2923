package com.galrevan.ite.mine.adapter;

/**
 * Empty holder type used only by its binder.
 */
class PhotoAlbumAdapter$ViewHolder {}
