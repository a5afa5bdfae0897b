/*
 * Maps Android layout resource ids to the binding classes made for each layout, and maps the
 * strings the data binding library works with back to ids. A lookup turns a resource id into a
 * local constant from 1 to 41. A switch on that constant then checks the root view's tag and
 * builds the matching binding, picking a landscape class where the tag names the layout-land
 * folder. Two nested holders map binding-property ids to names and tag strings to resource ids.
 * The tables are filled in static initializers and read by the methods here, and a mapper from the
 * base adapters library is returned as a dependency for the data binding library to consult as
 * well.
 */
package com.dorvinia.app.singplaybox;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.databinding.ActivityAboutBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityEditBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityEditLyricsBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityEditLyricsSyncBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityEditSingleLyricItemBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityExportBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityGalleryBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityLanguageSelectBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityProjectBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityProjectSettingsBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityRecordBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityRecordConfirmBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityRecordConfirmBindingLandImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityShareBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivitySplashBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ActivityTutorialBindingImpl;
import com.dorvinia.app.singplaybox.databinding.AdjustLyricsSyncBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ContentGalleryBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentAudioAlbumBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentAudioArtistBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentAudioEffectBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentAudioGalleryBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentAudioSearchBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentAudioSongBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentControllerBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentEditVideoBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentEmptyProjectBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentLyricsBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentMixBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentPracticeBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentPreviewBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentProjectListBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentRecordBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentRecordBindingLandImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentRecordItemMenuBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentRecordsTimelineBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentVideoGalleryBindingImpl;
import com.dorvinia.app.singplaybox.databinding.FragmentVideoSearchBindingImpl;
import com.dorvinia.app.singplaybox.databinding.LyricsSyncControlBindingImpl;
import com.dorvinia.app.singplaybox.databinding.MsgDialogBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ShareTargetBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ToolbarBindingImpl;
import com.dorvinia.app.singplaybox.databinding.ToolbarItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * For layouts not listed here, the single-view getDataBinder returns null instead of throwing, and
 * getLayoutId returns 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 41 with no gaps. 0 stays free because SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder reads that 0 as an unknown layout. Each value
   * is a switch label in getDataBinder, so a new layout needs a new unique positive constant, an
   * entry in the lookup and a case.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYEDIT = 2;

  private static final int LAYOUT_ACTIVITYEDITLYRICS = 3;

  private static final int LAYOUT_ACTIVITYEDITLYRICSSYNC = 4;

  private static final int LAYOUT_ACTIVITYEDITSINGLELYRICITEM = 5;

  private static final int LAYOUT_ACTIVITYEXPORT = 6;

  private static final int LAYOUT_ACTIVITYGALLERY = 7;

  private static final int LAYOUT_ACTIVITYLANGUAGESELECT = 8;

  private static final int LAYOUT_ACTIVITYPROJECT = 9;

  private static final int LAYOUT_ACTIVITYPROJECTSETTINGS = 10;

  private static final int LAYOUT_ACTIVITYRECORD = 11;

  /**
   * One constant covers both the portrait and the layout-land variants of activity_record_confirm.
   * The choice between their two binding classes is made later from the view tag, not from this
   * id.
   */
  private static final int LAYOUT_ACTIVITYRECORDCONFIRM = 12;

  private static final int LAYOUT_ACTIVITYSHARE = 13;

  private static final int LAYOUT_ACTIVITYSPLASH = 14;

  private static final int LAYOUT_ACTIVITYTUTORIAL = 15;

  private static final int LAYOUT_ADJUSTLYRICSSYNC = 16;

  private static final int LAYOUT_CONTENTGALLERY = 17;

  private static final int LAYOUT_FRAGMENTAUDIOALBUM = 18;

  private static final int LAYOUT_FRAGMENTAUDIOARTIST = 19;

  private static final int LAYOUT_FRAGMENTAUDIOEFFECT = 20;

  private static final int LAYOUT_FRAGMENTAUDIOGALLERY = 21;

  private static final int LAYOUT_FRAGMENTAUDIOSEARCH = 22;

  private static final int LAYOUT_FRAGMENTAUDIOSONG = 23;

  private static final int LAYOUT_FRAGMENTCONTROLLER = 24;

  private static final int LAYOUT_FRAGMENTEDITVIDEO = 25;

  private static final int LAYOUT_FRAGMENTEMPTYPROJECT = 26;

  private static final int LAYOUT_FRAGMENTLYRICS = 27;

  private static final int LAYOUT_FRAGMENTMIX = 28;

  private static final int LAYOUT_FRAGMENTPRACTICE = 29;

  private static final int LAYOUT_FRAGMENTPREVIEW = 30;

  private static final int LAYOUT_FRAGMENTPROJECTLIST = 31;

  /**
   * Like the record-confirm constant, this one stands for both the layout and the layout-land
   * versions of fragment_record.
   */
  private static final int LAYOUT_FRAGMENTRECORD = 32;

  private static final int LAYOUT_FRAGMENTRECORDITEMMENU = 33;

  private static final int LAYOUT_FRAGMENTRECORDSTIMELINE = 34;

  private static final int LAYOUT_FRAGMENTVIDEOGALLERY = 35;

  private static final int LAYOUT_FRAGMENTVIDEOSEARCH = 36;

  private static final int LAYOUT_LYRICSSYNCCONTROL = 37;

  private static final int LAYOUT_MSGDIALOG = 38;

  private static final int LAYOUT_SHARETARGET = 39;

  private static final int LAYOUT_TOOLBAR = 40;

  /**
   * The highest constant is 41, which matches the initial capacity given to the lookup below: one
   * slot per listed layout.
   */
  private static final int LAYOUT_TOOLBARITEM = 41;

  /**
   * Keys are R.layout resource ids and values are the local constants above, so the switch in
   * getDataBinder works on small fixed labels. An id never put here reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // Runs once when the class is loaded. Each of the 41 layouts is put once, and a layout with a
    // landscape variant still has one entry here, since both variants share a resource id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit, LAYOUT_ACTIVITYEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_lyrics, LAYOUT_ACTIVITYEDITLYRICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_lyrics_sync, LAYOUT_ACTIVITYEDITLYRICSSYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_single_lyric_item, LAYOUT_ACTIVITYEDITSINGLELYRICITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_export, LAYOUT_ACTIVITYEXPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gallery, LAYOUT_ACTIVITYGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_language_select, LAYOUT_ACTIVITYLANGUAGESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_project, LAYOUT_ACTIVITYPROJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_project_settings, LAYOUT_ACTIVITYPROJECTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record, LAYOUT_ACTIVITYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record_confirm, LAYOUT_ACTIVITYRECORDCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tutorial, LAYOUT_ACTIVITYTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adjust_lyrics_sync, LAYOUT_ADJUSTLYRICSSYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_gallery, LAYOUT_CONTENTGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_album, LAYOUT_FRAGMENTAUDIOALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_artist, LAYOUT_FRAGMENTAUDIOARTIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_effect, LAYOUT_FRAGMENTAUDIOEFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_gallery, LAYOUT_FRAGMENTAUDIOGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_search, LAYOUT_FRAGMENTAUDIOSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_audio_song, LAYOUT_FRAGMENTAUDIOSONG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_controller, LAYOUT_FRAGMENTCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_video, LAYOUT_FRAGMENTEDITVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_empty_project, LAYOUT_FRAGMENTEMPTYPROJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lyrics, LAYOUT_FRAGMENTLYRICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mix, LAYOUT_FRAGMENTMIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_practice, LAYOUT_FRAGMENTPRACTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preview, LAYOUT_FRAGMENTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_project_list, LAYOUT_FRAGMENTPROJECTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record, LAYOUT_FRAGMENTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record_item_menu, LAYOUT_FRAGMENTRECORDITEMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_records_timeline, LAYOUT_FRAGMENTRECORDSTIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_gallery, LAYOUT_FRAGMENTVIDEOGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_search, LAYOUT_FRAGMENTVIDEOSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lyrics_sync_control, LAYOUT_LYRICSSYNCCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_dialog, LAYOUT_MSGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_target, LAYOUT_SHARETARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_item, LAYOUT_TOOLBARITEM);
  }

  /**
   * Builds the binding for a single root view. The resource id picks the layout, and the tag on
   * the root picks which binding class of that layout to make. Example: R.layout.fragment_record
   * reads back 32, LAYOUT_FRAGMENTRECORD, and a tag of "layout-land/fragment_record_0" then yields
   * FragmentRecordBindingLandImpl. An unknown id returns null, while a known id with a missing or
   * unexpected tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 when layoutId is not a key, and no local constant is 0, so a
    // result of 0 marks a layout this mapper does not handle.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so a view of an unlisted layout with no tag
      // reaches the null result instead of throwing.
      final Object tag = view.getTag();
      // For a listed layout, a root without a tag cannot be matched to any of the layout's binding
      // classes. It fails with a RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the literal, not on the tag, and needs an exact match including
      // the folder prefix and the _0 suffix. Any other tag, such as one belonging to a different
      // layout, throws IllegalArgumentException with the received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // Reached when layoutId is activity_about but the root carries some other tag, for
          // example "layout/activity_edit_0".
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDIT: {
          if ("layout/activity_edit_0".equals(tag)) {
            return new ActivityEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITLYRICS: {
          if ("layout/activity_edit_lyrics_0".equals(tag)) {
            return new ActivityEditLyricsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_lyrics is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITLYRICSSYNC: {
          if ("layout/activity_edit_lyrics_sync_0".equals(tag)) {
            return new ActivityEditLyricsSyncBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_lyrics_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITSINGLELYRICITEM: {
          if ("layout/activity_edit_single_lyric_item_0".equals(tag)) {
            return new ActivityEditSingleLyricItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_single_lyric_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXPORT: {
          if ("layout/activity_export_0".equals(tag)) {
            return new ActivityExportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_export is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGALLERY: {
          if ("layout/activity_gallery_0".equals(tag)) {
            return new ActivityGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGUAGESELECT: {
          if ("layout/activity_language_select_0".equals(tag)) {
            return new ActivityLanguageSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROJECT: {
          if ("layout/activity_project_0".equals(tag)) {
            return new ActivityProjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_project is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROJECTSETTINGS: {
          if ("layout/activity_project_settings_0".equals(tag)) {
            return new ActivityProjectSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_project_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECORD: {
          if ("layout/activity_record_0".equals(tag)) {
            return new ActivityRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record is invalid. Received: " + tag);
        }
        // activity_record_confirm has two binding classes, and the layout-land tag is tested
        // first, then the plain layout tag. The two strings differ, so at most one test passes and
        // the order does not change the result.
        case  LAYOUT_ACTIVITYRECORDCONFIRM: {
          if ("layout-land/activity_record_confirm_0".equals(tag)) {
            return new ActivityRecordConfirmBindingLandImpl(component, view);
          }
          if ("layout/activity_record_confirm_0".equals(tag)) {
            return new ActivityRecordConfirmBindingImpl(component, view);
          }
          // Any tag besides those two ends here, including another layout's landscape tag.
          throw new IllegalArgumentException("The tag for activity_record_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHARE: {
          if ("layout/activity_share_0".equals(tag)) {
            return new ActivityShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIAL: {
          if ("layout/activity_tutorial_0".equals(tag)) {
            return new ActivityTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_ADJUSTLYRICSSYNC: {
          if ("layout/adjust_lyrics_sync_0".equals(tag)) {
            return new AdjustLyricsSyncBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adjust_lyrics_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTGALLERY: {
          if ("layout/content_gallery_0".equals(tag)) {
            return new ContentGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOALBUM: {
          if ("layout/fragment_audio_album_0".equals(tag)) {
            return new FragmentAudioAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_album is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOARTIST: {
          if ("layout/fragment_audio_artist_0".equals(tag)) {
            return new FragmentAudioArtistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_artist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOEFFECT: {
          if ("layout/fragment_audio_effect_0".equals(tag)) {
            return new FragmentAudioEffectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_effect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOGALLERY: {
          if ("layout/fragment_audio_gallery_0".equals(tag)) {
            return new FragmentAudioGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOSEARCH: {
          if ("layout/fragment_audio_search_0".equals(tag)) {
            return new FragmentAudioSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUDIOSONG: {
          if ("layout/fragment_audio_song_0".equals(tag)) {
            return new FragmentAudioSongBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_song is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTROLLER: {
          if ("layout/fragment_controller_0".equals(tag)) {
            return new FragmentControllerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITVIDEO: {
          if ("layout/fragment_edit_video_0".equals(tag)) {
            return new FragmentEditVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPTYPROJECT: {
          if ("layout/fragment_empty_project_0".equals(tag)) {
            return new FragmentEmptyProjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_empty_project is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLYRICS: {
          if ("layout/fragment_lyrics_0".equals(tag)) {
            return new FragmentLyricsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lyrics is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMIX: {
          if ("layout/fragment_mix_0".equals(tag)) {
            return new FragmentMixBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mix is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRACTICE: {
          if ("layout/fragment_practice_0".equals(tag)) {
            return new FragmentPracticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_practice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREVIEW: {
          if ("layout/fragment_preview_0".equals(tag)) {
            return new FragmentPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROJECTLIST: {
          if ("layout/fragment_project_list_0".equals(tag)) {
            return new FragmentProjectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_project_list is invalid. Received: " + tag);
        }
        // Here the plain tag is tested before the layout-land one, the reverse of the
        // record-confirm case. The tags are distinct, so this order also changes nothing.
        case  LAYOUT_FRAGMENTRECORD: {
          if ("layout/fragment_record_0".equals(tag)) {
            return new FragmentRecordBindingImpl(component, view);
          }
          if ("layout-land/fragment_record_0".equals(tag)) {
            return new FragmentRecordBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORDITEMMENU: {
          if ("layout/fragment_record_item_menu_0".equals(tag)) {
            return new FragmentRecordItemMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record_item_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORDSTIMELINE: {
          if ("layout/fragment_records_timeline_0".equals(tag)) {
            return new FragmentRecordsTimelineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_records_timeline is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOGALLERY: {
          if ("layout/fragment_video_gallery_0".equals(tag)) {
            return new FragmentVideoGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOSEARCH: {
          if ("layout/fragment_video_search_0".equals(tag)) {
            return new FragmentVideoSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LYRICSSYNCCONTROL: {
          if ("layout/lyrics_sync_control_0".equals(tag)) {
            return new LyricsSyncControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lyrics_sync_control is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGDIALOG: {
          if ("layout/msg_dialog_0".equals(tag)) {
            return new MsgDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SHARETARGET: {
          if ("layout/share_target_0".equals(tag)) {
            return new ShareTargetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_target is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARITEM: {
          if ("layout/toolbar_item_0".equals(tag)) {
            return new ToolbarItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids absent from the lookup, because every one of the 41 cases either
    // returns or throws. Callers get null for a layout this mapper does not bind.
    return null;
  }

  /**
   * Variant for a layout given as several root views. A null or empty array returns null before
   * any lookup. For a listed layout only the first view's tag is read, and a null tag throws.
   * After that check every path returns null, since no case here builds a binding from several
   * views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length test has to come before views[0] is read; otherwise an empty array would raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked; tags on the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse mapping from a root tag string to its R.layout id. It returns 0 for null or unknown
   * tags, the same value the lookup above uses for "no layout". Example:
   * "layout-land/fragment_record_0" and "layout/fragment_record_0" both give
   * R.layout.fragment_record, because the two variants share one resource.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, the same value a failed map lookup gives below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test has to come before unboxing, since unboxing a missing entry would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a binding-property id from InnerBrLookup; for example, 2 gives
   * "viewModel". Ids outside 0 to 3 give null, which is what SparseArray.get returns for a missing
   * key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding the base adapters library's mapper, so
   * that the data binding library can consult that mapper too. The capacity of 1 matches the
   * single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because the class has the same simple name as this one,
    // DataBinderMapperImpl, and importing it would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds binding-property names by id. As a nested class it is initialized on first use, so its
   * table is built only when convertBrIdToString first reads sKeys, not when the outer class
   * loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Id 0 is "_all", and ids 1 to 3 are the other names, in order. The ids are contiguous from
      // 0 to 3, which fits the capacity of 4 exactly.
      sKeys.put(0, "_all");
      sKeys.put(1, "projectListViewModel");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "viewModelMsg");
    }
  }

  /**
   * Maps each tag string to its R.layout id for getLayoutId. Like InnerBrLookup, it is built on
   * first use rather than when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 43 is the number of entries: 41 layouts plus the extra layout-land tags for
     * activity_record_confirm and fragment_record. HashMap rounds 43 up to 64 buckets with a
     * resize threshold of 48, so these 43 puts never trigger a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(43);

    static {
      // Each key is the exact tag string getDataBinder tests for. If a key changed here without
      // the matching literal there, it would resolve to an id whose case then rejects the tag.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_edit_0", R.layout.activity_edit);
      sKeys.put("layout/activity_edit_lyrics_0", R.layout.activity_edit_lyrics);
      sKeys.put("layout/activity_edit_lyrics_sync_0", R.layout.activity_edit_lyrics_sync);
      sKeys.put("layout/activity_edit_single_lyric_item_0", R.layout.activity_edit_single_lyric_item);
      sKeys.put("layout/activity_export_0", R.layout.activity_export);
      sKeys.put("layout/activity_gallery_0", R.layout.activity_gallery);
      sKeys.put("layout/activity_language_select_0", R.layout.activity_language_select);
      sKeys.put("layout/activity_project_0", R.layout.activity_project);
      sKeys.put("layout/activity_project_settings_0", R.layout.activity_project_settings);
      sKeys.put("layout/activity_record_0", R.layout.activity_record);
      // Two keys map to the same value, so this map is many-to-one and cannot be inverted to get a
      // single tag back from a resource id.
      sKeys.put("layout-land/activity_record_confirm_0", R.layout.activity_record_confirm);
      sKeys.put("layout/activity_record_confirm_0", R.layout.activity_record_confirm);
      sKeys.put("layout/activity_share_0", R.layout.activity_share);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_tutorial_0", R.layout.activity_tutorial);
      sKeys.put("layout/adjust_lyrics_sync_0", R.layout.adjust_lyrics_sync);
      sKeys.put("layout/content_gallery_0", R.layout.content_gallery);
      sKeys.put("layout/fragment_audio_album_0", R.layout.fragment_audio_album);
      sKeys.put("layout/fragment_audio_artist_0", R.layout.fragment_audio_artist);
      sKeys.put("layout/fragment_audio_effect_0", R.layout.fragment_audio_effect);
      sKeys.put("layout/fragment_audio_gallery_0", R.layout.fragment_audio_gallery);
      sKeys.put("layout/fragment_audio_search_0", R.layout.fragment_audio_search);
      sKeys.put("layout/fragment_audio_song_0", R.layout.fragment_audio_song);
      sKeys.put("layout/fragment_controller_0", R.layout.fragment_controller);
      sKeys.put("layout/fragment_edit_video_0", R.layout.fragment_edit_video);
      sKeys.put("layout/fragment_empty_project_0", R.layout.fragment_empty_project);
      sKeys.put("layout/fragment_lyrics_0", R.layout.fragment_lyrics);
      sKeys.put("layout/fragment_mix_0", R.layout.fragment_mix);
      sKeys.put("layout/fragment_practice_0", R.layout.fragment_practice);
      sKeys.put("layout/fragment_preview_0", R.layout.fragment_preview);
      sKeys.put("layout/fragment_project_list_0", R.layout.fragment_project_list);
      sKeys.put("layout/fragment_record_0", R.layout.fragment_record);
      // The same holds for fragment_record: both tags give R.layout.fragment_record, and the
      // single-view getDataBinder tells them apart again by the tag itself.
      sKeys.put("layout-land/fragment_record_0", R.layout.fragment_record);
      sKeys.put("layout/fragment_record_item_menu_0", R.layout.fragment_record_item_menu);
      sKeys.put("layout/fragment_records_timeline_0", R.layout.fragment_records_timeline);
      sKeys.put("layout/fragment_video_gallery_0", R.layout.fragment_video_gallery);
      sKeys.put("layout/fragment_video_search_0", R.layout.fragment_video_search);
      sKeys.put("layout/lyrics_sync_control_0", R.layout.lyrics_sync_control);
      sKeys.put("layout/msg_dialog_0", R.layout.msg_dialog);
      sKeys.put("layout/share_target_0", R.layout.share_target);
      sKeys.put("layout/toolbar_0", R.layout.toolbar);
      // The last of the 43 entries. Every R.layout id stored here is also a key in
      // INTERNAL_LAYOUT_ID_LOOKUP, so an id returned by getLayoutId is one getDataBinder
      // recognizes.
      sKeys.put("layout/toolbar_item_0", R.layout.toolbar_item);
    }
  }
}
