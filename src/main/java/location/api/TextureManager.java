/*
 * Serves four unrelated jobs chosen by constructor, reusing six untyped fields whose meaning
 * changes with it: texture lists in mode 2, drawable-id tables for getTintList in other modes, a
 * scope and tag holder, and a remote operation for location updates. Each method casts the fields
 * to the types its own constructor stored. For textures, removeTexture, refresh and clear2 only
 * edit lists under the instance lock, while unloadTextures does the GL work: pending textures in
 * toRemove are uploaded and moved to toAdd, and those queued in toDelete are deleted and dropped.
 * The static helpers build tint lists, rating layers and color filters.
 */
package location.api;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.opengl.GLES20;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import common.CommonUtils;
import graphics.ColorBlend;
import internal.ColorSet;
import internal.ServiceClient;
import internal.UpdateRequest;
import loading.TextureLoader;
import opengl.GLState;
import remote.ListenerRegistration;
import remote.RemoteOperation;
import resources.Attrs;
import resources.Colors;
import resources.Drawables;
import signin.SignInDefaults;
import state.BindingState;
import tasks.TaskSource;
import texture.Texture;
import widget.DrawableCache;
import widget.DrawableMutation;
import widget.ThemeColors;
import widget.TintDrawableManager;

public final class TextureManager implements RemoteOperation {

  /**
   * In mode 2 the set of every managed texture; otherwise an id array, a read-only scope set or
   * the location client, depending on constructor.
   */
  public final Object loaded;
  /**
   * Mode 2 map; in drawable-id mode the ids getTintList tints with colorControlNormal; also the
   * scope copy or the conditional request.
   */
  public final Object cache;
  /**
   * Mode 2: textures already uploaded, checked for updateNeeded on each unloadTextures pass.
   */
  public final Object toAdd;
  /**
   * Mode 2: textures waiting for upload; unloadTextures drains it into toAdd.
   */
  public final Object toRemove;
  /**
   * Mode 2: uploaded textures that removeTexture queued for GL deletion.
   */
  public final Object toDelete;
  /**
   * Not final because mode 2 leaves it null and clear2 resets it; a TextureLoader must be assigned
   * before refresh, clear2 or an upload. In drawable-id mode it lists checkable-button ids.
   */
  public Object loader;

  // mode 2 sets up texture bookkeeping; any other mode holds tintable drawable ids
  public TextureManager(int mode) {
      switch (mode) {
          case 2:
              loaded = new HashSet<>();
              cache = new HashMap<>();
              toAdd = new ArrayList<>();
              toRemove = new ArrayList<>();
              toDelete = new ArrayList<>();
              return;
          default:
              // Drawable-id mode: each array is a lookup list for getTintList, scanned linearly by
              // contains2, so order inside an array does not matter.
              loaded = new int[]{Drawables.abc_textfield_search_default_mtrl_alpha, Drawables.abc_textfield_default_mtrl_alpha,
                      Drawables.abc_ab_share_pack_mtrl_alpha};
              cache = new int[]{Drawables.abc_ic_commit_search_api_mtrl_alpha, Drawables.abc_seekbar_tick_mark_material,
                      Drawables.abc_ic_menu_share_mtrl_alpha, Drawables.abc_ic_menu_copy_mtrl_am_alpha,
                      Drawables.abc_ic_menu_cut_mtrl_alpha, Drawables.abc_ic_menu_selectall_mtrl_alpha,
                      Drawables.abc_ic_menu_paste_mtrl_am_alpha};
              toAdd = new int[]{Drawables.abc_textfield_activated_mtrl_alpha, Drawables.abc_textfield_search_activated_mtrl_alpha,
                      Drawables.abc_cab_background_top_mtrl_alpha, Drawables.abc_text_cursor_material,
                      Drawables.abc_text_select_handle_left_mtrl, Drawables.abc_text_select_handle_middle_mtrl,
                      Drawables.abc_text_select_handle_right_mtrl};
              toRemove = new int[]{Drawables.abc_popup_background_mtrl_mult, Drawables.abc_cab_background_internal_bg,
                      Drawables.abc_menu_hardkey_panel_mtrl_mult};
              toDelete = new int[]{Drawables.abc_tab_indicator_material, Drawables.abc_textfield_search_material};
              loader = new int[]{Drawables.abc_btn_check_material, Drawables.abc_btn_radio_material, Drawables.abc_btn_check_material_anim,
                      Drawables.abc_btn_radio_material_anim};
              return;
      }
  }

  /**
   * Linear scan that returns false for an empty array. Example: contains2({3, 7}, 7) is true after
   * two comparisons.
   */
  public static boolean contains2(int[] data, int val) {
        for (int i : data) {
            if (i == val) {
                return true;
            }
        }
        return false;
    }

    /**
     * The four states are tried in order disabled, pressed, focused, then the empty default, and
     * the first match wins; pressed and focused both get the highlight color composited over
     * tintColor.
     */
    public static ColorStateList createButtonColorStateList(Context context, int tintColor) {
        int color = ThemeColors.getThemeColor(context, Attrs.colorControlHighlight);
        return new ColorStateList(new int[][]{ThemeColors.disabledStates, ThemeColors.pressedStates, ThemeColors.focusedStates, ThemeColors.emptyStates}, new int[]{ThemeColors.getDisabledThemeColor(context, Attrs.colorButtonNormal), ColorBlend.composite(color, tintColor), ColorBlend.composite(color, tintColor), tintColor});
    }

  /**
   * Builds three layers from star images sized to the given dimension. A star is reused only if it
   * is already a BitmapDrawable exactly textSize square; otherwise it is drawn into a new
   * ARGB_8888 bitmap of that size.
   */
  public static LayerDrawable createRatingDrawable(DrawableCache drawableManager, Context context, int textSizeDimenResId) {
      BitmapDrawable tiledCopy;
      BitmapDrawable filledCopy;
      int textSize = context.getResources().getDimensionPixelSize(textSizeDimenResId);
      Drawable starDrawable = drawableManager.getDrawable(context, Drawables.abc_star_black_48dp);
      Drawable halfStarDrawable = drawableManager.getDrawable(context, Drawables.abc_star_half_black_48dp);
      if (((starDrawable instanceof BitmapDrawable) && starDrawable.getIntrinsicWidth() == textSize) && starDrawable.getIntrinsicHeight() == textSize) {
          BitmapDrawable bmpStar = (BitmapDrawable) starDrawable;
          filledCopy = bmpStar;
          // The tiled layer wraps the same bitmap in its own BitmapDrawable, so setting its tile
          // mode below leaves the filled layer untouched.
          tiledCopy = new BitmapDrawable(bmpStar.getBitmap());
      } else {
          Bitmap bitmap = Bitmap.createBitmap(textSize, textSize, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmap);
          starDrawable.setBounds(0, 0, textSize, textSize);
          starDrawable.draw(canvas);
          filledCopy = new BitmapDrawable(bitmap);
          tiledCopy = new BitmapDrawable(bitmap);
      }
      // Only the horizontal axis repeats, so this layer repeats stars across the width.
      tiledCopy.setTileModeX(Shader.TileMode.REPEAT);
      BitmapDrawable halfFilledCopy;
      if (((halfStarDrawable instanceof BitmapDrawable) && halfStarDrawable.getIntrinsicWidth() == textSize) && halfStarDrawable.getIntrinsicHeight() == textSize) {
          halfFilledCopy = (BitmapDrawable) halfStarDrawable;
      } else {
          Bitmap halfBitmap = Bitmap.createBitmap(textSize, textSize, Bitmap.Config.ARGB_8888);
          Canvas halfCanvas = new Canvas(halfBitmap);
          halfStarDrawable.setBounds(0, 0, textSize, textSize);
          halfStarDrawable.draw(halfCanvas);
          halfFilledCopy = new BitmapDrawable(halfBitmap);
      }
      LayerDrawable starsDrawable = new LayerDrawable(new Drawable[]{filledCopy, halfFilledCopy, tiledCopy});
      starsDrawable.setId(0, 16908288);
      starsDrawable.setId(1, 16908303);
      starsDrawable.setId(2, 16908301);
      return starsDrawable;
  }

  /**
   * Mutates first when DrawableMutation allows it, so the filter does not reach other drawables
   * sharing the same state; a null mode falls back to TintDrawableManager.defaultMode.
   */
  public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
      if (DrawableMutation.canSafelyMutate(drawable)) {
          drawable = drawable.mutate();
      }
      if (mode == null) {
          mode = TintDrawableManager.defaultMode;
      }
      PorterDuffColorFilter filter;
      // The filter lookup runs under the TintDrawableManager class lock, so lookups from different
      // threads do not overlap.
      synchronized (TintDrawableManager.class) {
          filter = DrawableCache.getColorFilter(color, mode);
      }
      drawable.setColorFilter(filter);
  }

  /**
   * Valid only for the six-argument constructor. Builds a RemoveUpdatesCallback whose context
   * carries client, request, api and holder, so that callback can deactivate the request and clear
   * the holder later, then registers the update request with it.
   */
  @Override
  public final void accept(Object realClient, Object task) {
      LocationApiClient locationClient = (LocationApiClient)loaded;
      ConditionalRequest conditionalRequest = (ConditionalRequest)cache;
      GameDataLoader api = (GameDataLoader)toAdd;
      TaskHolder taskHolder = (TaskHolder)toRemove;
      UpdateRequest activityRecognitionRequestUpdateCallback = (UpdateRequest)toDelete;
      ListenerRegistration activityRecognitionRequest = (ListenerRegistration)loader;
      ServiceClient client = (ServiceClient)realClient;
      TaskSource taskSource = (TaskSource)task;
      RemoveUpdatesCallback removeCallback = new RemoveUpdatesCallback(taskSource, new ColorSet(locationClient, conditionalRequest, api, taskHolder));
      // The update request takes the location client's tag before the request manager sees it.
      activityRecognitionRequestUpdateCallback.tag = locationClient.tag;
      // Holding the request manager's lock keeps this registration from interleaving with other
      // code that locks it.
      synchronized (client.requestManager) {
          client.requestManager.requestUpdates(activityRecognitionRequestUpdateCallback, activityRecognitionRequest, removeCallback);
      }
  }

  /**
   * Checks exact ids first, then the cache, toDelete and loader arrays in that order; unknown ids
   * give null. Reaching the array checks needs the drawable-id constructor, since those fields are
   * cast to int arrays there.
   */
  public ColorStateList getTintList(Context context, int resId) {
      ColorStateList tintVar;
      if (resId == Drawables.abc_edit_text_material) {
          tintVar = CommonUtils.getColorStateList(context, Colors.abc_tint_edittext);
      } else if (resId == Drawables.abc_switch_track_mtrl_alpha) {
          tintVar = CommonUtils.getColorStateList(context, Colors.abc_tint_switch_track);
      } else if (resId == Drawables.abc_switch_thumb_material) {
          ColorStateList colorStateList;
          int[][] states = new int[3][];
          int[] colors = new int[3];
          ColorStateList thumbColors = ThemeColors.getThemeColorStateList(context, Attrs.colorSwitchThumbNormal);
          // Without a stateful theme list all three colors come from theme attributes; otherwise
          // the disabled and default colors are read from that list.
          if (thumbColors == null || !thumbColors.isStateful()) {
              states[0] = ThemeColors.disabledStates;
              colors[0] = ThemeColors.getDisabledThemeColor(context, Attrs.colorSwitchThumbNormal);
              states[1] = ThemeColors.checkedStates;
              colors[1] = ThemeColors.getThemeColor(context, Attrs.colorControlActivated);
              states[2] = ThemeColors.emptyStates;
              colors[2] = ThemeColors.getThemeColor(context, Attrs.colorSwitchThumbNormal);
          } else {
              states[0] = ThemeColors.disabledStates;
              // Falls back to 0 when the list has no color for the disabled state.
              colors[0] = thumbColors.getColorForState(states[0], 0);
              states[1] = ThemeColors.checkedStates;
              colors[1] = ThemeColors.getThemeColor(context, Attrs.colorControlActivated);
              states[2] = ThemeColors.emptyStates;
              colors[2] = thumbColors.getDefaultColor();
          }
          colorStateList = new ColorStateList(states, colors);
          tintVar = colorStateList;
      } else if (resId == Drawables.abc_btn_default_mtrl_shape) {
          tintVar = createButtonColorStateList(context, ThemeColors.getThemeColor(context, Attrs.colorButtonNormal));
      } else if (resId == Drawables.abc_btn_borderless_material) {
          // A zero tint is fully transparent, so the default state shows no color and only
          // disabled, pressed and focused do.
          tintVar = createButtonColorStateList(context, 0);
      } else if (resId == Drawables.abc_btn_colored_material) {
          tintVar = createButtonColorStateList(context, ThemeColors.getThemeColor(context, Attrs.colorAccent));
      } else if (resId == Drawables.abc_spinner_mtrl_am_alpha || resId == Drawables.abc_spinner_textfield_background_material) {
          tintVar = CommonUtils.getColorStateList(context, Colors.abc_tint_spinner);
      } else if (contains2((int[])this.cache, resId)) {
          tintVar = ThemeColors.getThemeColorStateList(context, Attrs.colorControlNormal);
      } else if (contains2((int[])toDelete, resId)) {
          tintVar = CommonUtils.getColorStateList(context, Colors.abc_tint_default);
      } else if (contains2((int[])loader, resId)) {
          tintVar = CommonUtils.getColorStateList(context, Colors.abc_tint_btn_checkable);
      } else if (resId == Drawables.abc_seekbar_thumb_material) {
          tintVar = CommonUtils.getColorStateList(context, Colors.abc_tint_seek_thumb);
      } else {
          tintVar = null;
      }
      return tintVar;
  }

  /**
   * Resets mode-2 state: every managed texture loses its hardware id, the pending, uploaded,
   * managed and map collections are emptied, and the loader is released.
   */
  public final synchronized void clear2() {
      Iterator texturesLoadedIterator = ((HashSet) this.loaded).iterator();
      while (texturesLoadedIterator.hasNext()) {
          ((Texture) texturesLoadedIterator.next()).hardwareId = -1;
      }
      ((ArrayList) this.toRemove).clear();
      ((ArrayList) this.toAdd).clear();
      ((HashSet) this.loaded).clear();
      ((HashMap) this.cache).clear();
      ((TextureLoader) this.loader).release();
      // A fresh TextureLoader must be assigned before the next refresh or upload.
      this.loader = null;
  }

  /**
   * Forgets GL handles without deleting them and re-queues every uploaded texture, so the next
   * unloadTextures uploads them again; the loader's binding record is reset and marked dirty.
   */
  public final synchronized void refresh() {
      HashSet texturesLoaded = (HashSet) this.loaded;
      if (!texturesLoaded.isEmpty()) {
          Iterator texturesLoadedIterator = texturesLoaded.iterator();
          while (texturesLoadedIterator.hasNext()) {
              ((Texture) texturesLoadedIterator.next()).hardwareId = -1;
          }
      }
      // Moved textures now have hardwareId -1, so the pending pass in unloadTextures uploads each
      // of them.
      if (!((ArrayList) this.toAdd).isEmpty()) {
          ((ArrayList) this.toRemove).addAll((ArrayList) this.toAdd);
          ((ArrayList) this.toAdd).clear();
      }
      // Queued deletions are settled only in bookkeeping here, since their handles were already
      // dropped above.
      if (!((ArrayList) this.toDelete).isEmpty()) {
          ((HashSet) this.loaded).removeAll((ArrayList) this.toDelete);
          ((ArrayList) this.toDelete).clear();
      }
      BindingState loaderState = (TextureLoader) this.loader;
      loaderState.currentId = -1;
      loaderState.dirty = true;
  }

  /**
   * Null throws, and textures not in the managed set are ignored. An uploaded texture is queued in
   * toDelete for the GL pass; a pending one is dropped from both the pending list and the managed
   * set with no GL call.
   */
  public synchronized void removeTexture(Texture pTexture) {
      if (pTexture == null) {
          throw new IllegalArgumentException("pTexture must not be null!");
      } else if (((HashSet) this.loaded).contains(pTexture)) {
          // Calling this twice on an uploaded texture queues it twice; the second entry finds
          // hardwareId -1 and only repeats list removals.
          if (((ArrayList) this.toAdd).contains(pTexture)) {
              ((ArrayList) this.toDelete).add(pTexture);
          } else if (((ArrayList) this.toRemove).remove(pTexture)) {
              ((HashSet) this.loaded).remove(pTexture);
          }
      }
  }

  /**
   * Runs three passes in order: re-upload uploaded textures flagged updateNeeded, upload pending
   * ones, then delete queued ones. It calls GLES20 directly, so it must run where the GL context
   * is current.
   */
  public synchronized void unloadTextures(GLState gl10) {
      HashSet texturesLoaded = (HashSet) this.loaded;
      ArrayList texturesToBeLoaded = (ArrayList) this.toAdd;
      ArrayList texturesToBeUnloaded = (ArrayList) this.toRemove;
      ArrayList texturesToBeDeleted = (ArrayList) this.toDelete;
      // Reverse index loops; this first one only reads, and the later ones remove from the end so
      // the remaining indices stay valid.
      for (int i = texturesToBeLoaded.size() - 1; i >= 0; i--) {
          Texture textureTobeLoaded = (Texture) texturesToBeLoaded.get(i);
          if (textureTobeLoaded.updateNeeded) {
              try {
                  int glHandle = textureTobeLoaded.hardwareId;
                  // Clears the cached binding for unit 0 when it names the handle about to be
                  // deleted, so the cache never points at a deleted handle.
                  if (gl10.boundTextureIds[0] == glHandle) {
                      gl10.boundTextureIds[0] = -1;
                  }
                  // glDeleteTextures reads the handle from this shared one-element buffer at
                  // offset 0.
                  gl10.textureIdBuffer[0] = glHandle;
                  GLES20.glDeleteTextures(1, gl10.textureIdBuffer, 0);
                  textureTobeLoaded.hardwareId = -1;
                  textureTobeLoaded.loadToHardware(gl10);
              } catch (IOException e) {
                  // A failed reload is logged and the loop moves on to the next texture.
                  CommonUtils.logError("BrunchEngine", e);
              }
          }
      }
      int toBeUnloadedCount = texturesToBeUnloaded.size();
      if (toBeUnloadedCount > 0) {
          for (int i = toBeUnloadedCount - 1; i >= 0; i--) {
              Texture textureTobeUnloaded = (Texture) texturesToBeUnloaded.remove(i);
              // Only textures without a handle are uploaded and reported to the loader; each
              // drained texture joins the uploaded list even if its upload threw.
              if (textureTobeUnloaded.hardwareId == -1) {
                  try {
                      textureTobeUnloaded.loadToHardware(gl10);
                      ((TextureLoader) this.loader).onLoaded(gl10, textureTobeUnloaded);
                  } catch (IOException e2) {
                      CommonUtils.logError("BrunchEngine", e2);
                  }
              }
              texturesToBeLoaded.add(textureTobeUnloaded);
          }
      }
      int toBeDeletedCount = texturesToBeDeleted.size();
      if (toBeDeletedCount > 0) {
          for (int i = toBeDeletedCount - 1; i >= 0; i--) {
              // Example: with two queued deletions i runs 1 then 0, and each remove(i) takes the
              // current last element.
              Texture textureTobeDeleted = (Texture) texturesToBeDeleted.remove(i);
              int glHandle2 = textureTobeDeleted.hardwareId;
              // A texture that never got a handle needs no GL call, only removal from both lists.
              if (glHandle2 != -1) {
                    if (gl10.boundTextureIds[0] == glHandle2) {
                        gl10.boundTextureIds[0] = -1;
                    }
                    gl10.textureIdBuffer[0] = glHandle2;
                    GLES20.glDeleteTextures(1, gl10.textureIdBuffer, 0);
                    textureTobeDeleted.hardwareId = -1;
                }
                texturesToBeLoaded.remove(textureTobeDeleted);
                texturesLoaded.remove(textureTobeDeleted);
            }
        }
        // A collection is requested only when the pending list was drained or something was
        // deleted; a pass with only updateNeeded reloads skips it.
        if (toBeUnloadedCount > 0 || toBeDeletedCount > 0) {
            System.gc();
        }
  }

  /**
   * Scope-holder constructor: loaded gets a read-only view of the scopes, cache a read-only copy,
   * toAdd and toRemove the two tags, toDelete the default options.
   */
  public TextureManager(Set scopes, String primaryTag, String secondaryTag) {
        // Null scopes become an empty set, so the HashSet copy below never receives null.
        this.loaded = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        Map optionsMap = Collections.emptyMap();
        this.toAdd = primaryTag;
        this.toRemove = secondaryTag;
        this.toDelete = SignInDefaults.DEFAULT_OPTIONS;
        HashSet allScopes = new HashSet((Collection) this.loaded);
        Iterator optionsIterator = optionsMap.values().iterator();
        // optionsMap is always the empty map, so this branch never runs.
        if (optionsIterator.hasNext()) {
            optionsIterator.next().getClass();
            androidx.fragment.app.MergedCallback.throwClassCast();
            throw null;
        }
        // Because cache is a separate copy, later changes to scopes show through loaded but not
        // through cache.
        this.cache = Collections.unmodifiableSet(allScopes);
    }

  /**
   * Remote-operation constructor; accept reads the six fields back as these same types.
   */
  public TextureManager(LocationApiClient pPackSource, ConditionalRequest conditionalRequest, GameDataLoader pTextureResolverBuilder, TaskHolder taskHolder, UpdateRequest updateRequest, ListenerRegistration pTextureStateListener) {
        this.loaded = pPackSource;
        this.cache = conditionalRequest;
        this.toAdd = pTextureResolverBuilder;
        this.toRemove = taskHolder;
        this.toDelete = updateRequest;
        this.loader = pTextureStateListener;
    }

}
