/*
 * Keeps several unrelated jobs in one class: each instance carries a numeric kind and reuses two
 * untyped fields, items and lookup, for whatever objects that kind needs. Each constructor sets
 * kind and fills the two fields. The methods then cast the fields back to the types they expect,
 * so a method only works on an instance built by a matching constructor; any other pairing throws
 * ClassCastException. The largest path parses game.json into world layers, texture maps and
 * seasons, rethrowing malformed content unchecked. The other paths keep small state between calls:
 * flag entries and text positions, gradient colors with their stops, GL buffer lists, fragment
 * callback forwarding, action-mode wrappers, and emoji glyph checks cached on the emoji object.
 */
package location.api;

import android.animation.Animator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;

import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.FailureDeliveryRunnable;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.DefaultGlyphChecker;
import androidx.fragment.app.TypefaceDeliveryRunnable;
import androidx.fragment.app.SceneSettings;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.MergedCallback;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import actionmode.MenuActionMode;
import actionmode.MenuActionModeWrapper;

import apicommon.Checks;

import apierrors.StatusException;

import apiinternal.ApiKey;
import apiinternal.ApiManager;
import remote.RemoteOperation;
import apiinternal.QueuedRequest;
import apiinternal.RegisterRequest;
import apiinternal.RegistrationPair;
import apiinternal.SimpleListenerHolder;

import appcompat.ActionModeAnimListener;
import appcompat.FloatingActionModeHelper;

import mesh.Mesh;
import gfx.Renderable;

import callbacks.PendingCallback;

import charsets.TextCharsets;

import collection.PairList;
import collection.SimpleMap;
import collection.ViewMap;

import com.pritera.android.ebsw.full.settings.SettingsActivity;
import com.google.android.gms.common.api.Status;

import common.ApiClientKey;
import common.ColorSet;
import common.ContentRequest;
import common.RemoteClient;

import compat.CompatCallback;

import ground.GroundObjectEntry;

import fontmeta.MetadataTable;

import fonts.FontRequestResult;

import tiles.Tile;
import tiles.WorldState;

import app.color.Color2;

import state.GlState;

import glyphs.GlyphChecker;
import glyphs.GlyphCheckerApi23;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import locationrequest.LocationRequestOptions;

import menu.MenuInterface;
import menu.MenuWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import notification.NotificationBuilder;

import pairs.RectPair;

import androidx.preference.PreferenceGroupAdapter;

import recycler.BoundsState;
import recycler.FlagEntry;
import recycler.FlagTarget;
import recycler.LayoutHelper;
import recycler.TextPosition;
import recycler.ViewKey;

import registration.RegistrationBuilder;

import sprite.SpriteSheet;

import tasks.Task;
import tasks.TaskCallback;
import tasks.TaskSource;
import tasks.TaskExecutor;
import tasks.TaskExecutors;
import tasks.TaskListenerEntry;

import logging.AppLog;
import util.Defaults;
import util.ObjectPool;

import viewcompat.ContentCompat;
import viewcompat.ViewAnimator;

import viewtree.ViewTreeHost;

import app.wallpaper.SeasonLoader;
import world.SpriteDef;
import app.wallpaper.SpriteLayer;
import app.wallpaper.SpriteDefinition;
import app.wallpaper.WallpaperException;

/**
 * Implements four callback interfaces. Which of them is meaningful depends on kind, because each
 * one reads items and lookup with its own casts.
 */
public final class GameDataLoader implements RemoteOperation, CompatCallback, Preference.OnPreferenceClickListener, TaskCallback {
    /**
     * Fixed at construction. The shown constructors use 2, 3, 4, 10, 13, 15, 18, 19, 21, 22 and
     * 27, and the int-taking constructors use whatever the caller passes. toString branches on 19
     * and accept branches on 5.
     */
    public final int kind;

    /**
     * Main payload, whose real type depends on kind: for example the list of SpriteLayer for kind
     * 21, the int[] of colors for kind 18, or the callback list for kind 4.
     */
    public Object items;
    /**
     * Second payload, also depending on kind: for example texture resource name to
     * SpriteDefinition lists for kind 21, the float stops for kind 18, or the FragmentManager for
     * kind 4.
     */
    public Object lookup;

    /**
     * Loads game.json. Each world becomes one SpriteLayer in items, and lookup maps each texture
     * resource name to its list of SpriteDefinition. If the file can't be opened or read, the error
     * is logged and both stay empty; malformed content throws instead.
     */
    public GameDataLoader(AssetManager manager) {
        // Both collections exist before any I/O starts, so an early return on a read error still
        // leaves them valid and empty.
        this.kind = 21;
        this.items = new ArrayList();
        this.lookup = new HashMap();
        try {
            BufferedReader reader2;
            try {
                // Opening is handled apart from reading, so a failed open returns before there is
                // any reader to close.
                InputStream stream = manager.open("game.json");
                Charset charset = TextCharsets.DEFAULT;
                reader2 = new BufferedReader(new InputStreamReader(stream, charset), 8192);
            }
            catch(IOException e) {
                AppLog.error("ERROR! Unable to read game data file");
                AppLog.logException("GameEngine", e);
                return;
            }

            String fileRaw;
            try {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[8192];
                // Reads the file in chunks of up to 8192 chars until read returns -1. Each chunk
                // is written with its actual length, so a short final chunk adds no stale
                // characters.
                for(int read = reader2.read(buffer);read >= 0;read = reader2.read(buffer)) {
                    writer.write(buffer, 0, read);
                }

                fileRaw = writer.toString();
            }
            catch(Throwable readError) {
                try {
                    reader2.close();
                }
                catch(Throwable closeError) {
                    AppLog.addSuppressed(readError, closeError);
                }

                // Only IOException is logged and swallowed here, leaving items and lookup empty.
                // Any other throwable is rethrown and reaches the outer catch.
                if(readError instanceof IOException) {
                    AppLog.error("ERROR! Unable to read game data file");
                    AppLog.logException("GameEngine", readError);
                    return;
                }

                throw readError;
            }

            try {
                // Closing before parsing means that later parse errors need no cleanup. JSON
                // errors from the get calls below are not IOExceptions, so they leave the
                // constructor through sneakyThrow.
                reader2.close();
                JSONObject jfile = new JSONObject(fileRaw);
                if(!jfile.has("worlds")) {
                    throw new WallpaperException();  // Needs worlds section
                }

                JSONObject jworlds = jfile.getJSONObject("worlds");
                // Each key under worlds is a world id. Its object must have textures,
                // ground_textures, subground_textures, cloud_textures and objects, because the
                // getString, getJSONArray and getJSONObject calls below throw when a key is
                // absent.
                Iterator worldIds = jworlds.keys();
                while(worldIds.hasNext()) {
                    String id = (String)worldIds.next();
                    JSONObject jworld = jworlds.getJSONObject(id);
                    SpriteLayer player = new SpriteLayer(Objects.requireNonNull(id), Objects.requireNonNull(jworld.getString("textures")));
                    JSONArray jgroundtex = jworld.getJSONArray("ground_textures");
                    JSONArray jsubgroundtex = jworld.getJSONArray("subground_textures");
                    JSONArray jcloudtex = jworld.getJSONArray("cloud_textures");
                    // Only these two keys are optional here: background_spacing defaults to 1 and
                    // is stored in the layer's depth, and hidden defaults to false.
                    int bgspacing = jworld.has("background_spacing") ? jworld.getInt("background_spacing") : 1;
                    boolean hidden = jworld.has("hidden") ? jworld.getBoolean("hidden") : false;

                    ((SpriteLayer)player).depth = bgspacing;
                    ((SpriteLayer)player).hidden = hidden;

                    // The three texture arrays are copied name by name into the layer's lists,
                    // keeping their order.
                    int groundlen = jgroundtex.length();
                    for(int i = 0; i < groundlen; ++i) {
                        player.groundTextures.add(jgroundtex.getString(i));
                    }

                    int subgroundlen = jsubgroundtex.length();
                    for(int i = 0; i < subgroundlen; ++i) {
                        player.subgroundTextures.add(jsubgroundtex.getString(i));
                    }

                    int cloudlen = jcloudtex.length();
                    for(int i = 0; i < cloudlen; ++i) {
                        player.cloudTextures.add(jcloudtex.getString(i));
                    }

                    // objects must hold both a background array and a foreground array. Either one
                    // may be empty, but a missing one throws.
                    JSONArray jbgobjects = jworld.getJSONObject("objects").getJSONArray("background");
                    JSONArray jfgobjects = jworld.getJSONObject("objects").getJSONArray("foreground");

                    int bgtypelen = jbgobjects.length();
                    for(int i = 0; i < bgtypelen; ++i) {
                        // Only textures is required for each background type. weight defaults to
                        // 1, animSpeed to 500, season to an empty string and attrs to an empty
                        // array. For example {"textures":["a","b"]} yields SpriteDef(["a","b"],
                        // 1.0, 500, "", []).
                        JSONObject jbobj = jbgobjects.getJSONObject(i);
                        JSONArray jbtexes = jbobj.getJSONArray("textures");
                        String[] objTexes = toStringArray(jbtexes);
                        float weight = jbobj.has("weight") ? (float)jbobj.getDouble("weight") : 1f;
                        int animSpeed = jbobj.has("animSpeed") ? jbobj.getInt("animSpeed") : 500;
                        String season = jbobj.has("season") ? jbobj.getString("season") : "";
                        String[] bAttrs = jbobj.has("attrs") ? toStringArray(jbobj.getJSONArray("attrs")) : (new String[0]);
                        player.backgroundObjects.add(new SpriteDef(objTexes, weight, animSpeed, Objects.requireNonNull(season), bAttrs));
                    }

                    // Foreground types follow the same rules and defaults as the background loop
                    // above, but go into foregroundObjects.
                    int fgtypelen = jfgobjects.length();
                    for(int i = 0; i < fgtypelen; ++i) {
                        JSONObject jfobj = jfgobjects.getJSONObject(i);
                        JSONArray jftexes = jfobj.getJSONArray("textures");
                        String[] objTexes = toStringArray(jftexes);
                        float weight = jfobj.has("weight") ? (float)jfobj.getDouble("weight") : 1f;
                        int animSpeed = jfobj.has("animSpeed") ? jfobj.getInt("animSpeed") : 500;
                        String season = jfobj.has("season") ? jfobj.getString("season") : "";
                        String[] bAttrs = jfobj.has("attrs") ? toStringArray(jfobj.getJSONArray("attrs")) : (new String[0]);
                        player.foregroundObjects.add(new SpriteDef(objTexes, weight, animSpeed, Objects.requireNonNull(season), bAttrs));
                    }

                    // The layer's ColorSet holds one SceneSettings per time of day. As the switch
                    // below maps them, first is morning, second is daytime, third is evening and
                    // fourth is night.
                    ColorSet transform = player.transform;

                    // TODs is optional. Only the time slots and colors present in it overwrite the
                    // layer's values; anything absent keeps what the SpriteLayer constructor set.
                    if(jworld.has("TODs")) {
                        Iterator todIds = jworld.getJSONObject("TODs").keys();
                        while(todIds.hasNext()) {
                            String todId = (String)todIds.next();
                            JSONObject jtod = jworld.getJSONObject("TODs").getJSONObject(todId);

                            // Each slot accepts sky, horizon and ambient, each optional. A present
                            // color goes through parseColor, so it must be three numbers in 0..1
                            // or the load fails.
                            switch(todId) {
                                case "evening": {
                                    if (jtod.has("sky")) {
                                        Color2 skyColor = ((SceneSettings) transform.third).sky;
                                        JSONArray jcolorArray = jtod.getJSONArray("sky");
                                        skyColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("horizon")) {
                                        Color2 horizonColor = ((SceneSettings) transform.third).horizon;
                                        JSONArray jcolorArray = jtod.getJSONArray("horizon");
                                        horizonColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("ambient")) {
                                        Color2 ambientColor = ((SceneSettings) transform.third).ambient;
                                        JSONArray jcolorArray = jtod.getJSONArray("ambient");
                                        ambientColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    break;
                                }
                                case "daytime": {
                                    if (jtod.has("sky")) {
                                        Color2 skyColor = ((SceneSettings) transform.second).sky;
                                        JSONArray jcolorArray = jtod.getJSONArray("sky");
                                        skyColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("horizon")) {
                                        Color2 horizonColor = ((SceneSettings) transform.second).horizon;
                                        JSONArray jcolorArray = jtod.getJSONArray("horizon");
                                        horizonColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("ambient")) {
                                        Color2 ambientColor = ((SceneSettings) transform.second).ambient;
                                        JSONArray jcolorArray = jtod.getJSONArray("ambient");
                                        ambientColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    break;
                                }
                                case "morning": {
                                    if (jtod.has("sky")) {
                                        Color2 skyColor = ((SceneSettings) transform.first).sky;
                                        JSONArray jcolorArray = jtod.getJSONArray("sky");
                                        skyColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("horizon")) {
                                        Color2 horizonColor = ((SceneSettings) transform.first).horizon;
                                        JSONArray jcolorArray = jtod.getJSONArray("horizon");
                                        horizonColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("ambient")) {
                                        Color2 ambientColor = ((SceneSettings) transform.first).ambient;
                                        JSONArray jcolorArray = jtod.getJSONArray("ambient");
                                        ambientColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    break;
                                }
                                case "night": {
                                    if (jtod.has("sky")) {
                                        Color2 skyColor = ((SceneSettings) transform.fourth).sky;
                                        JSONArray jcolorArray = jtod.getJSONArray("sky");
                                        skyColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("horizon")) {
                                        Color2 horizonColor = ((SceneSettings) transform.fourth).horizon;
                                        JSONArray jcolorArray = jtod.getJSONArray("horizon");
                                        horizonColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    if (jtod.has("ambient")) {
                                        Color2 ambientColor = ((SceneSettings) transform.fourth).ambient;
                                        JSONArray jcolorArray = jtod.getJSONArray("ambient");
                                        ambientColor.set(GameDataLoader.parseColor(jcolorArray));
                                    }

                                    break;
                                }
                                // Any time-of-day key other than morning, daytime, evening and
                                // night fails the whole load.
                                default: {
                                    throw new WallpaperException();
                                }
                            }
                        }
                    }
                    ((ArrayList)this.items).add(player);
                }

                // textures maps a resource name to an object of texture name to [nx, ny, w, h].
                // For example "sheet": {"tree": [0, 2, 64, 128]} adds SpriteDefinition("tree", 0,
                // 2, 64, 128) to the list for "sheet".
                if(jfile.has("textures")) {
                    JSONObject jtexresources = jfile.getJSONObject("textures");
                    Iterator reses = jtexresources.keys();
                    while(reses.hasNext()) {
                        String res = (String)reses.next();
                        ((HashMap)this.lookup).put(res, new ArrayList());
                        // The empty list for res is put in lookup before its entries are read, so
                        // a resource with no textures still gets an empty list.
                        JSONObject jreses = jtexresources.getJSONObject(res);
                        Iterator texes = jreses.keys();
                        while(texes.hasNext()) {
                            String tex = (String)texes.next();
                            JSONArray jtex = jreses.getJSONArray(tex);
                            // Only the first four entries are read. Extra entries are ignored, and
                            // an array with fewer than four throws.
                            int nx = jtex.getInt(0);
                            int ny = jtex.getInt(1);
                            int w = jtex.getInt(2);
                            int h = jtex.getInt(3);
                            List gamefileList = (List)((HashMap)this.lookup).get(res);
                            if (gamefileList != null) {
                                gamefileList.add(new SpriteDefinition(Objects.requireNonNull(tex), nx, ny, w, h));
                            }
                        }
                    }
                } else {
                    // A missing textures section is only logged. The worlds parsed above stay in
                    // items, and lookup stays empty.
                    AppLog.error("ERROR! Missing texture maps");
                }

                // seasons is optional, but when it is present SeasonLoader must accept it or the
                // whole load fails.
                if(jfile.has("seasons")) {
                    JSONObject jseasons = jfile.getJSONObject("seasons");
                    if(!SeasonLoader.loadSeasonsFromJSON(jseasons)) {
                        throw new WallpaperException();
                    }
                }

                // Normal completion. The catch below only sees IOExceptions raised inside this
                // block, such as one from close.
                return;
            }
            catch(IOException e) {
                AppLog.error("ERROR! Unable to read game data file");
                AppLog.logException("GameEngine", e);
            }
        }
        catch(Throwable thrown) {
            // Passes WallpaperException, JSON errors and any other non-I/O failure up unchecked,
            // since the constructor declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores both payloads as given, with lookup taken first. accept builds a kind 0 instance this
     * way, holding the client in lookup and the caller's TaskSource in items.
     */
    public GameDataLoader(Object lookupValue, Object itemsValue, int arg2) {
        this.kind = arg2;
        this.lookup = lookupValue;
        this.items = itemsValue;
    }

    /**
     * Same as the constructor above but takes items first. The boolean only selects this overload.
     */
    public GameDataLoader(Object canvas, Object padding, int arg2, boolean arg3) {
        this.kind = arg2;
        this.items = canvas;
        this.lookup = padding;
    }

    /**
     * Leaves items and lookup null. The boolean only tells this apart from GameDataLoader(int),
     * which allocates both. ensureCapacity accepts a null items and creates the array on first
     * use.
     */
    public GameDataLoader(int arg1, boolean arg2) {
        this.kind = arg1;
    }

    /**
     * Kind 19: lookup is the object whose simple class name toString prints, and items collects
     * the name=value strings added by addParam.
     */
    public GameDataLoader(Object menuMap) {
        this.kind = 19;
        this.lookup = menuMap;
        this.items = new ArrayList();
    }

    /**
     * Kind 13: lookup holds the format string and items holds the ClientBuilder.
     */
    public GameDataLoader(String format, ClientBuilder log, ApiClientKey pool) {
        this.kind = 13;
        this.lookup = format;
        this.items = log;
    }

    /**
     * Kind 15: lookup holds the RegistrationBuilder and items its listener holder. accept builds
     * one of these as the registration half of the RegistrationPair it queues.
     */
    public GameDataLoader(RegistrationBuilder builder, SimpleListenerHolder holder, int requestCode) {
        this.kind = 15;
        this.lookup = builder;
        this.items = holder;
    }

    /**
     * Kind 22: lookup is the sprite sheet that loadSprites resolves texture names against, and
     * items collects the GroundObjectEntry results.
     */
    public GameDataLoader(SpriteSheet builder) {
        this.kind = 22;
        this.lookup = builder;
        this.items = new ArrayList();
    }

    /**
     * Picks payload types by kind. 14 gets two lists, the shapes deleteBuffers expects. 16 gets
     * two synchronized WeakHashMaps, whose entries drop once their keys are unreachable elsewhere;
     * notifyListeners locks on these wrappers. 20 gets a SparseIntArray with the shared defaults.
     * Any other kind gets a ViewMap and a PairList, as used by consumeFlags, setCallback,
     * clearFirstFlag and removeViewKey.
     */
    public GameDataLoader(int arg1) {
        this.kind = arg1;
        switch(arg1) {
            case 14: {
                this.items = new ArrayList();
                this.lookup = new ArrayList();
                return;
            }
            case 16: {
                this.items = Collections.synchronizedMap(new WeakHashMap());
                this.lookup = Collections.synchronizedMap(new WeakHashMap());
                return;
            }
            case 20: {
                Defaults defaults = Defaults.DEFAULT;
                this.items = new SparseIntArray();
                this.lookup = defaults;
                return;
            }
            default: {
                this.items = new ViewMap();
                this.lookup = new PairList();
                return;
            }
        }
    }

    /**
     * Kind 27: lookup starts as an empty copy-on-write list, which is safe to iterate while others
     * add, and items holds the fallback Runnable.
     */
    public GameDataLoader(Runnable fallback) {
        this.kind = 27;
        this.lookup = new CopyOnWriteArrayList();
        new HashMap();
        this.items = fallback;
    }

    /**
     * Kind 4: items is the callback list that the notify methods iterate, and lookup is the
     * FragmentManager whose parent they forward to first.
     */
    public GameDataLoader(FragmentManager host) {
        this.kind = 4;
        this.items = new CopyOnWriteArrayList();
        this.lookup = host;
    }

    /**
     * Kind 2: items holds the ColorSet and lookup the glyph checker whose text paint hasGlyph
     * measures with.
     */
    public GameDataLoader(ColorSet transform, ObjectPool pool, DefaultGlyphChecker cache) {
        this.kind = 2;
        this.items = transform;
        this.lookup = cache;
    }

    /**
     * Kind 10: pairs a LayoutHelper with one BoundsState that findViewInRange and isWithinBounds
     * both overwrite on every check, so each check replaces the values left by the one before.
     */
    public GameDataLoader(LayoutHelper helper) {
        this.kind = 10;
        this.items = helper;
        this.lookup = new BoundsState();
    }

    /**
     * Kind 18: copies colors and stop positions into parallel primitive arrays of the same length.
     * positions needs at least as many entries as colors, and every entry must be a non-null
     * Integer or Float, or get or unboxing throws.
     */
    public GameDataLoader(ArrayList colors, ArrayList positions) {
        this.kind = 18;
        int count = colors.size();
        this.items = new int[count];
        this.lookup = new float[count];
        int i;
        for(i = 0; i < count; ++i) {
            ((int[])this.items)[i] = ((Integer)colors.get(i)).intValue();
            ((float[])this.lookup)[i] = ((Float)positions.get(i)).floatValue();
        }
    }

    /**
     * Two-color gradient: arg1 at stop 0 and arg2 at stop 1.
     */
    public GameDataLoader(int arg1, int arg2) {
        this.kind = 18;
        this.items = new int[]{arg1, arg2};
        this.lookup = new float[]{0f, 1f};
    }

    /**
     * Three-color gradient with arg2 placed halfway, at stop 0.5.
     */
    public GameDataLoader(int arg1, int arg2, int arg3) {
        this.kind = 18;
        this.items = new int[]{arg1, arg2, arg3};
        this.lookup = new float[]{0f, 0.5f, 1f};
    }

    /**
     * Kind 3 for a view Animation keeps it in items and leaves lookup null. The Animator
     * constructor below swaps the slots, so exactly one field is non-null and shows which form was
     * given.
     */
    public GameDataLoader(Animation transform) {
        this.kind = 3;
        this.items = transform;
        this.lookup = null;
    }

    public GameDataLoader(Animator animator) {
        this.kind = 3;
        this.items = null;
        this.lookup = animator;
    }

    /**
     * Registers a listener for the remote client and ties its registration task to connection.
     * lookup must hold an ApiClient and items a ContentRequest. Kind 5 instead asks the
     * LocationApiClient in lookup for the current location with the options in items.
     */
    @Override
    public void accept(Object dispatcher, Object externalListener) {
        // Kind 5 is handed entirely to the location client. externalListener is the TaskSource it
        // completes, and dispatcher is not used on this path.
        if(kind == 5) {
            ((LocationApiClient)this.lookup).getCurrentLocation((LocationRequestOptions)this.items, (TaskSource)externalListener);
            return;
        }
        ApiClient lapiClient = (ApiClient)this.lookup;
        ContentRequest lhandlerthread = (ContentRequest)this.items;
        RemoteClient lback = (RemoteClient)dispatcher;
        TaskSource connection = (TaskSource)externalListener;
        // Kind 0 wrapper holding the client in lookup and the caller's TaskSource in items. It
        // becomes the listener wrapped in the holder below.
        GameDataLoader llistener = new GameDataLoader(lapiClient, connection, 0);
        // Callbacks normally go to the main looper. The current thread's looper is used only when
        // getMainLooper returns null; if neither exists, the method stops through
        // throwIllegalState.
        Looper callbackLooper = Looper.getMainLooper();
        ApiTaskCallback callback = new ApiTaskCallback(connection);
        if(callbackLooper == null) {
            if((Looper.myLooper() != null ? 1 : 0) == 0) {
                MergedCallback.throwIllegalState("Can't create handler inside thread that has not called Looper.prepare()");
                return;
            }

            callbackLooper = Looper.myLooper();
        }

        String tag = GameDataLoader.class.getSimpleName();
        Checks.checkNotNull(callbackLooper, "Looper must not be null");
        // The holder binds the listener to the chosen looper under the class's simple name. Its
        // key both proves the listener hasn't been released and identifies it for the
        // unregistration callback.
        SimpleListenerHolder msginfo = new SimpleListenerHolder(callbackLooper, llistener, tag);
        ApiHandler handler = new ApiHandler(lapiClient, msginfo);
        ApiFactory mServiceInterface = new ApiFactory(lapiClient, handler, llistener, callback, lhandlerthread, msginfo);
        // The builder gathers the factory, handler and holder. Its requestCode, 2437, is read back
        // below and passed to prepareTask.
        RegistrationBuilder builder = new RegistrationBuilder();
        builder.factory = mServiceInterface;
        builder.handlerFactory = handler;
        builder.holder = msginfo;
        builder.requestCode = 2437;
        ApiKey key = msginfo.key;
        Checks.checkNotNull(key, "Key must not be null");
        SimpleListenerHolder builderHolder;
        int requestCode;
        // The registration is a kind 15 instance of this class. The assignments inside the
        // argument list capture the holder and request code used by the check and prepareTask
        // below.
        GameDataLoader registration = new GameDataLoader(builder, builderHolder = (SimpleListenerHolder)builder.holder, requestCode = builder.requestCode);
        PendingCallback unregistration = new PendingCallback(builder, key);
        Checks.checkNotNull(builderHolder.key, "Listener has already been released.");
        ApiManager manager = lapiClient.manager;
        TaskSource registerSource = new TaskSource();
        manager.prepareTask(registerSource, requestCode, lapiClient);
        // Pairs registration with unregistration and tags the request with the manager's current
        // sequence value. It is posted as message 8 to the manager's Handler, so the registration
        // itself runs on that handler's thread, not here.
        RegisterRequest request = new RegisterRequest(new RegistrationPair(registration, unregistration), registerSource);
        Handler managerHandler = manager.handler;
        managerHandler.sendMessage(managerHandler.obtainMessage(8, new QueuedRequest(request, manager.sequence.get(), lapiClient)));
        // The caller learns the outcome only through this second ApiTaskCallback on connection. It
        // is queued on the registration task for the main-thread executor, and flush is called
        // right after the entry is added.
        Task task3 = registerSource.task;
        ApiTaskCallback listener = new ApiTaskCallback(connection);
        TaskExecutor executor = TaskExecutors.MAIN_THREAD;
        Task secondarySource = new Task();
        task3.listenerQueue.add(new TaskListenerEntry(executor, listener, secondarySource, 1));
        task3.flush();
    }

    /**
     * Kind 19: appends "name=value", with the value rendered by String.valueOf, so null becomes
     * "null". For example addParam(3, "id") adds "id=3", and toString later joins the entries in
     * insertion order.
     */
    public void addParam(Object value, String name) {
        ArrayList payload = (ArrayList)this.items;
        String message = String.valueOf(value);
        payload.add(new StringBuilder(message.length() + name.length() + 1).append(name).append("=").append(message).toString());
    }

    /**
     * Kind 12: ties this big-text style to builder and hands it the big text held in lookup.
     */
    public void setBuilder(NotificationBuilder builder) {
        // Passing the builder already held does nothing.
        if(this.items != builder) {
            this.items = builder;
            // A null builder still replaces items and so detaches this style, but nothing on the
            // builder side changes.
            if(builder != null) {
                builder.bigText = (CharSequence)this.lookup;
                if(builder.style != this) {
                    builder.style = this;
                }
            }
        }
    }

    /**
     * Tells the wrapped ActionMode.Callback in transform.first first, passing the mode wrapped
     * through the ColorSet. Only then does it tear down the floating UI held in lookup, so the
     * callback still sees the mode before its state is cleared.
     */
    public void destroyActionMode(MenuActionModeWrapper mode) {
        ColorSet transform = (ColorSet)this.items;
        ((ActionMode.Callback)transform.first).onDestroyActionMode(transform.wrap(mode));
        FloatingActionModeHelper transform_1 = (FloatingActionModeHelper)this.lookup;
        // With a custom view present, the helper's hide runnable is removed from the decor view so
        // it can't run after the mode has ended.
        if(transform_1.customView != null) {
            transform_1.window.getDecorView().removeCallbacks(transform_1.hideRunnable);
        }

        if(transform_1.animatedView != null) {
            // Any running animator is cancelled before a new fade starts, so two animations never
            // drive the same view. The new one is stored so that a later call can cancel it in
            // turn.
            ViewAnimator previous = transform_1.animator;
            if(previous != null) {
                previous.cancel();
            }

            ViewAnimator view = ContentCompat.animate(transform_1.animatedView);
            view.setAlpha(0f);
            transform_1.animator = view;
            view.setListener(new ActionModeAnimListener(2, this));
        }

        // actionMode is cleared and the content parent reset at once, without waiting for the fade
        // to finish.
        transform_1.actionMode = null;
        ContentCompat.reset(transform_1.contentParent);
    }

    /**
     * Walks child indices from cur toward end, excluding end, testing each child's decorated span
     * against the padded bounds in the shared BoundsState. The first child matching preferredFlags
     * is returned at once. Otherwise the last child matching acceptableFlags in walk order is
     * returned, or null. A flag value of 0 skips that test. For example cur=0, end=3 checks
     * indices 0, 1 and 2.
     */
    public View findViewInRange(int cur, int end, int preferredFlags, int acceptableFlags) {
        BoundsState state = (BoundsState)this.lookup;
        LayoutHelper helper = (LayoutHelper)this.items;
        int start = helper.getStartAfterPadding();
        int endPadding = helper.getEndAfterPadding();
        // Steps +1 when end is above cur and -1 otherwise. When cur equals end the loop returns
        // null before touching any child.
        int next = end > cur ? 1 : -1;
        View found = null;
        while(true) {
            if(cur == end) {
                return found;
            }

            // Both orientation branches do identical work through the helper's decorated start and
            // end.
            switch(helper.orientation) {
                case 0: {
                    View child = helper.layoutManager.getChildAt(cur);
                    int viewStart = helper.getDecoratedStart(child);
                    int viewEnd = helper.getDecoratedEnd(child);
                    state.startBound = start;
                    state.endBound = endPadding;
                    state.viewStart = viewStart;
                    state.viewEnd = viewEnd;
                    if(preferredFlags != 0) {
                        state.mode = preferredFlags;
                        if(state.matchesMode()) {
                            return child;
                        }
                    }

                    // A later acceptable match overwrites an earlier one. For example with cur=5
                    // and end=-1, found ends as the matching child with the smallest index.
                    if(acceptableFlags == 0) {
                        break;
                    }

                    state.mode = acceptableFlags;
                    if(!state.matchesMode()) {
                        break;
                    }

                    found = child;
                    break;
                }
                default: {
                    View child = helper.layoutManager.getChildAt(cur);
                    int viewStart = helper.getDecoratedStart(child);
                    int viewEnd = helper.getDecoratedEnd(child);
                    state.startBound = start;
                    state.endBound = endPadding;
                    state.viewStart = viewStart;
                    state.viewEnd = viewEnd;
                    if(preferredFlags != 0) {
                        state.mode = preferredFlags;
                        if(state.matchesMode()) {
                            return child;
                        }
                    }

                    if(acceptableFlags == 0) {
                        break;
                    }

                    state.mode = acceptableFlags;
                    if(!state.matchesMode()) {
                        break;
                    }

                    found = child;
                    break;
                }
            }

            cur += next;
        }
    }

    /**
     * Forwards to the parent fragment's manager dispatcher before touching the local list, always
     * passing true whatever recursive is, so the notification goes up the fragment tree first. The
     * other notify methods below follow the same pattern with their own dispatcher method.
     */
    public void notifyH(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyH(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyI(boolean recursive) {
        FragmentManager mHost = (FragmentManager)this.lookup;
        // Reads the host's context before forwarding, the same way notifyN does.
        SettingsActivity context = mHost.host.context;
        Fragment parent = mHost.parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyI(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyJ(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyJ(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyK(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyK(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyL(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyL(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyM(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyM(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyN(boolean recursive) {
        FragmentManager mHost = (FragmentManager)this.lookup;
        // Like notifyI, reads the host's context before the parent is notified.
        SettingsActivity context = mHost.host.context;
        Fragment parent = mHost.parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyN(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyO(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyO(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyP(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyP(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyQ(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyQ(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyR(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyR(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyS(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyS(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    public void notifyT(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyT(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    /**
     * Kind 19 prints lookup's simple class name followed by the addParam entries in braces, for
     * example "Foo{id=3, name=x}", or "Foo{}" when none were added. Every other kind falls back to
     * Object.toString.
     */
    @Override
    public String toString() {
        switch(this.kind) {
            case 19: {
                StringBuilder stringBuilder = new StringBuilder(100);
                String className = this.lookup.getClass().getSimpleName();
                stringBuilder.append(className).append('{');
                ArrayList list = (ArrayList)this.items;
                int size = list.size();

                int i;
                for(i = 0; i < size; ++i) {
                    stringBuilder.append((String)list.get(i));
                    // The separator goes only between entries, never after the last one.
                    if(i < size - 1) {
                        stringBuilder.append(", ");
                    }
                }

                stringBuilder.append('}');
                return stringBuilder.toString();
            }
        }

        return super.toString();
    }

    /**
     * Same shape as the notify methods above: the parent dispatcher is called first, then the
     * local callback list is checked.
     */
    public void notifyU(boolean recursive) {
        Fragment parent = ((FragmentManager)this.lookup).parent;
        if(parent != null) {
            parent.getParentFragmentManager().lifecycleCallbacksDispatcher.notifyU(true);
        }

        Iterator callbacks = ((CopyOnWriteArrayList)this.items).iterator();
        if(callbacks.hasNext()) {
            if(callbacks.next() == null) {
                if((recursive ? 1 : 0) != 0) {
                    throw null;
                }

                throw null;
            }
            MergedCallback.throwClassCast();
        }
    }

    /**
     * Raises the group's initial expanded child count to Integer.MAX_VALUE so that every child
     * shows, then reschedules the adapter's sync. Removing the runnable before posting it means
     * repeated clicks leave only one pending sync. Returning true marks the click as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((PreferenceGroup)this.items).initialExpandedChildrenCount = Integer.MAX_VALUE;
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter)this.lookup;
        Handler handler = adapter.handler;
        Runnable bindingtask = adapter.syncRunnable;
        handler.removeCallbacks(bindingtask);
        handler.post(bindingtask);
        return true;
    }

    /**
     * Makes a two-way link. After items is set to host, host.owner is pointed back here and the
     * method calls itself again; that second call finds items equal to host and returns, so the
     * recursion is one level deep.
     */
    public void attach(ViewTreeHost host) {
        if(((ViewTreeHost)this.items) != host) {
            this.items = host;
            if(host.owner != this) {
                host.owner = this;
                this.attach(host);
            }
        }
    }

    /**
     * Drains the pending list in lookup from its end, deleting each mesh's GL buffer and removing
     * the mesh from the full list in items. Working from the end avoids index shifts as entries
     * go. A bufferId of -1 marks a mesh with no GL buffer, so those are only dropped from the
     * lists. GLES20 calls need a current GL context on the calling thread, and synchronized
     * serializes calls on this instance.
     */
    public synchronized void deleteBuffers(GlState state) {
        ArrayList all = (ArrayList)this.items;
        ArrayList backlist = (ArrayList)this.lookup;
        for(int i = backlist.size() - 1; i >= 0; --i) {
            Renderable buffer = (Renderable)backlist.remove(i);
            if(((Mesh)buffer).bufferId != -1) {
                Mesh entry = (Mesh)buffer;
                int id = entry.bufferId;
                // If the state records this buffer as bound, that record is reset to -1, so later
                // binding logic won't treat a deleted id as still bound.
                if(state.boundId == id) {
                    state.boundId = -1;
                }

                // Reuses the state's scratch id array, writing only index 0, instead of allocating
                // an array for every deletion.
                int[] idArray = state.ids;
                idArray[0] = id;
                GLES20.glDeleteBuffers(1, idArray, 0);
                entry.bufferId = -1;
            }

            // Every entry in lookup must be a Mesh, as the cast above requires. Removal from items
            // uses equals, and only the first match is removed.
            all.remove(buffer);
        }
    }

    /**
     * Result code 0 means success and posts the typeface to the pending callback. Any other code
     * posts a failure that carries that code. Both are posted to the handler in lookup, so the
     * callback runs on that handler's thread rather than the caller's.
     */
    public void deliverTypefaceResult(FontRequestResult result) {
        Handler handler = (Handler)this.lookup;
        PendingCallback job = (PendingCallback)this.items;
        int resultCode = result.resultCode;
        if(resultCode == 0) {
            Typeface typeface = result.typeface;
            handler.post(new TypefaceDeliveryRunnable(job, typeface, 11, false));
            return;
        }

        handler.post(new FailureDeliveryRunnable(job, resultCode));
    }

    /**
     * Needs exactly three numbers, each within 0..1 inclusive. For example [1, 0.5, 0] gives
     * Color2(1.0, 0.5, 0.0), while [1, 2, 0] or a four-element array throws WallpaperException.
     * JSON errors from getDouble are rethrown unchecked.
     */
    public static Color2 parseColor(JSONArray colorArray) {
        try {
            if(colorArray.length() != 3) {
                throw new WallpaperException();
            }

            float r = (float)colorArray.getDouble(0);
            float g = (float)colorArray.getDouble(1);
            float b = (float)colorArray.getDouble(2);
            if(r < 0f || r > 1f || g < 0f || g > 1f || b < 0f || b > 1f) {
                throw new WallpaperException();
            }

            return new Color2(r, g, b);
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an array the same length as the JSON array, with each slot set from getString in
     * order; an empty JSON array gives a zero-length array. JSON errors are rethrown unchecked.
     */
    public static String[] toStringArray(JSONArray array) {
        try {
            String[] arr = new String[array.length()];
            for(int i = 0; i < arr.length; ++i) {
                arr[i] = "";
            }

            for(int i_1 = 0; i_1 < array.length(); ++i_1) {
                arr[i_1] = array.getString(i_1);
            }

            return arr;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds child's FlagEntry and, if any of targetValue's bits are set, clears them and returns
     * the matching target: 4 returns pre, 8 returns post, and any other value stops through
     * throwIllegalArgument. For example flags 13 with targetValue 4 leave 9 and return pre. The
     * entry stays, because bit 8 is still set.
     */
    public FlagTarget consumeFlags(ViewKey child, int targetValue) {
        SimpleMap map = (ViewMap)this.items;
        int index = map.indexOfKey(child);
        // A missing child, a null entry or an entry without the requested bit all give null and
        // leave the map untouched.
        if(index < 0) {
            return null;
        }

        FlagEntry flags = (FlagEntry)map.valueAt(index);
        if(flags != null && (flags.flags & targetValue) != 0) {
            int remaining = flags.flags = flags.flags & (~targetValue);
            FlagTarget vh;
            if(targetValue == 4) {
                vh = flags.pre;
            }
            else if(targetValue == 8) {
                vh = flags.post;
            }
            else {
                MergedCallback.throwIllegalArgument("Must provide flag PRE or POST");
                return null;
            }

            // 12 covers bits 4 and 8, so bit 1 alone doesn't keep the entry. For example flags 5
            // consumed with 4 leave 1, and 1 & 12 is 0, so the entry is removed and released.
            if((remaining & 12) == 0) {
                map.removeAt(index);
                // Fields are cleared before release, so pooled entries keep no references to old
                // targets.
                flags.flags = 0;
                flags.pre = null;
                flags.post = null;
                FlagEntry.POOL.release(flags);
            }

            return vh;
        }

        return null;
    }

    /**
     * Clears only bit 1 and keeps any pre and post bits. A child with no entry is ignored, and the
     * entry stays in the map even when its flags become 0.
     */
    public void clearFirstFlag(ViewKey child) {
        FlagEntry info = (FlagEntry)((ViewMap)this.items).getOrDefault(child, null);
        if(info == null) {
            return;
        }

        info.flags &= ~1;
    }

    /**
     * Removes child from both structures. In the PairList, the highest-index slot whose value is
     * child, compared by reference, is marked DELETED and garbage is flagged. The ViewMap entry is
     * then removed, reset and returned to the pool.
     */
    public void removeViewKey(ViewKey child) {
        PairList pairs = (PairList)this.lookup;
        int i = pairs.size() - 1;
        while(i >= 0) {
            if(child != pairs.valueAt(i)) {
                i--;
                continue;
            }

            Object[] values = pairs.values;
            Object current = values[i];
            Object deleted = PairList.DELETED;
            // Only a slot not already holding the DELETED marker is changed, and only one matching
            // slot is handled before the loop breaks.
            if(current != deleted) {
                values[i] = deleted;
                pairs.garbage = true;
            }

            break;
        }

        FlagEntry info = (FlagEntry)((ViewMap)this.items).remove(child);
        if(info != null) {
            info.flags = 0;
            info.pre = null;
            info.post = null;
            FlagEntry.POOL.release(info);
        }
    }

    /**
     * Shifts the int[] entries from position onward right by count, fills the opened slots with
     * -1, and moves every TextPosition at or after position forward by count. For example with
     * length 10, position 2 and count 3, indices 2..6 move to 5..9, old values at 7..9 fall off,
     * and 2..4 become -1. A null array, or a position at or past the end, does nothing.
     */
    public void insertGap(int position, int count) {
        if(((int[])this.items) != null) {
            if(position >= ((int[])this.items).length) {
            }
            else {
                int gapEnd = position + count;
                // Grows the array only when gapEnd is not already a valid index. data is re-read
                // afterwards because ensureCapacity may have replaced items.
                this.ensureCapacity(gapEnd);
                int[] data = (int[])this.items;
                System.arraycopy(data, position, data, gapEnd, data.length - position - count);
                Arrays.fill(((int[])this.items), position, gapEnd, -1);
                List positions = (ArrayList)this.lookup;
                if(positions == null) {
                    return;
                }

                // Offsets before the gap stay unchanged, and an offset exactly at position moves
                // with the shifted data.
                for(int i = positions.size() - 1; i >= 0; --i) {
                    TextPosition entry = (TextPosition)((ArrayList)this.lookup).get(i);
                    int offset = entry.offset;
                    if(offset < position) {
                    }
                    else {
                        entry.offset = offset + count;
                    }
                }
            }
        }
    }

    /**
     * Mirror of insertGap: entries after the range move left by count, and the freed tail is
     * filled with -1. For example with length 10, position 2 and count 3, indices 5..9 move to
     * 2..6 and 7..9 become -1. A TextPosition at offset 3 lies inside the range and is removed,
     * while one at 6 becomes 3.
     */
    public void deleteRange(int position, int count) {
        if(((int[])this.items) != null) {
            if(position >= ((int[])this.items).length) {
            }
            else {
                int rangeEnd = position + count;
                // Makes rangeEnd a valid index first, so the copy's source range stays within the
                // array.
                this.ensureCapacity(rangeEnd);
                int[] data = (int[])this.items;
                System.arraycopy(data, rangeEnd, data, position, data.length - position - count);
                Arrays.fill(((int[])this.items), ((int[])this.items).length - count, ((int[])this.items).length, -1);
                List positions = (ArrayList)this.lookup;
                if(positions == null) {
                    return;
                }

                // Iterating from the end keeps the remaining indices valid while entries are
                // removed.
                for(int i = positions.size() - 1; i >= 0; --i) {
                    TextPosition entry = (TextPosition)((ArrayList)this.lookup).get(i);
                    int offset = entry.offset;
                    if(offset < position) {
                    }
                    else if(offset < rangeEnd) {
                        ((ArrayList)this.lookup).remove(i);
                    }
                    else {
                        entry.offset = offset - count;
                    }
                }
            }
        }
    }

    /**
     * Copies both synchronized maps, each under its own lock, so the loops below iterate without
     * holding a lock and without seeing concurrent changes. With canceled false, only entries
     * whose Boolean value is true are handled; with canceled true, all are. Each value must be a
     * non-null Boolean or unboxing throws.
     */
    public void notifyListeners(boolean canceled, Status status) {
        Map listenerCopy;
        synchronized(((Map)this.items)) {
            listenerCopy = new HashMap(((Map)this.items));
        }

        Map resultCopy;
        synchronized(((Map)this.lookup)) {
            resultCopy = new HashMap(((Map)this.lookup));
        }

        Iterator listenerIterator = listenerCopy.entrySet().iterator();
        while(listenerIterator.hasNext()) {
            Object listenerEntry = listenerIterator.next();
            if(!canceled && !((Boolean)((Map.Entry)listenerEntry).getValue())) {
                continue;
            }

            ((Map.Entry)listenerEntry).getKey().getClass();
            MergedCallback.throwClassCast();
            return;
        }

        // Each selected TaskSource is failed with a StatusException that wraps status.
        Iterator resultIterator = resultCopy.entrySet().iterator();
        while(resultIterator.hasNext()) {
            Object resultEntry = resultIterator.next();
            if(!canceled && !((Boolean)((Map.Entry)resultEntry).getValue())) {
                continue;
            }

            ((TaskSource)((Map.Entry)resultEntry).getKey()).setException(new StatusException(status));
        }
    }

    /**
     * items is a TaskSource, and lookup is another instance whose lookup holds a Map. Once the
     * task completes, the source is removed from that map, so a finished task no longer appears
     * there.
     */
    @Override
    public void onCompleted(Task task) {
        ((Map)((GameDataLoader)this.lookup).lookup).remove(((TaskSource)this.items));
    }

    /**
     * Resets the floating content parent, then forwards to the wrapped callback with a wrapped
     * mode and a MenuWrapper. The wrapper is cached per menu in transform.fourth, so repeated
     * prepares of the same menu reuse one wrapper. transform.second supplies the Context for new
     * wrappers, and menu must be a MenuInterface.
     */
    public boolean prepareActionMode(MenuActionModeWrapper mode, Menu menu) {
        ContentCompat.reset(((FloatingActionModeHelper)this.lookup).contentParent);
        ColorSet transform = (ColorSet)this.items;
        ActionMode.Callback callback = (ActionMode.Callback)transform.first;
        MenuActionMode wrappedMode = transform.wrap(mode);
        SimpleMap menuMap = (SimpleMap)transform.fourth;
        Menu wrapper = (Menu)menuMap.getOrDefault(menu, null);
        if(wrapper == null) {
            wrapper = new MenuWrapper((Context)transform.second, ((MenuInterface)menu));
            menuMap.put(menu, wrapper);
        }

        return callback.onPrepareActionMode(wrappedMode, wrapper);
    }

    /**
     * Stores callback as the post target and sets bit 8, first taking an entry from the pool if
     * the child has none. A later consumeFlags with 8 returns this callback and clears the bit.
     */
    public void setCallback(ViewKey child, FlagTarget callback) {
        SimpleMap menuMap = (ViewMap)this.items;
        FlagEntry info = (FlagEntry)menuMap.getOrDefault(child, null);
        if(info == null) {
            info = FlagEntry.obtain();
            menuMap.put(child, info);
        }

        info.post = callback;
        info.flags |= 8;
    }

    /**
     * Deletes a whole emoji span in one key press. It acts only without modifier keys and with a
     * collapsed caret, meaning start equals end and neither is -1. It returns true after deleting
     * and false otherwise, leaving normal key handling to proceed.
     */
    public static boolean deleteSpanOnBackspace(Editable ed, KeyEvent event, boolean formatted) {
        if(!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }

        int selStart = Selection.getSelectionStart(ed);
        int selEnd = Selection.getSelectionEnd(ed);
        boolean selectionBound = selStart == -1 || selEnd == -1 || selStart != selEnd ? false : true;
        if(!selectionBound) {
            return false;
        }

        EmojiSpan[] spans = (EmojiSpan[])ed.getSpans(selStart, selEnd, EmojiSpan.class);
        if(spans != null && spans.length > 0) {
            for(int i = 0; i < spans.length; ++i) {
                EmojiSpan span = spans[i];
                int spanStart = ed.getSpanStart(span);
                int spanEnd = ed.getSpanEnd(span);
                // && binds tighter than ||, so there are three alternatives. With formatted true,
                // a span starting at the caret matches; with false, a span ending at it. A caret
                // strictly inside a span matches either way. For example a span 4..6 with the
                // caret at 6 and formatted false deletes 4..6.
                if(formatted && spanStart == selStart || !formatted && spanEnd == selStart || selStart > spanStart && selStart < spanEnd) {
                    ed.delete(spanStart, spanEnd);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Makes index a valid slot of the int[] items, doubling the length until it exceeds index and
     * filling the new slots with -1. For example length 10 and index 25 grow 10 to 20 to 40, with
     * slots 10..39 set to -1. Existing values keep their positions.
     */
    public void ensureCapacity(int index) {
        int[] current = (int[])this.items;
        if(current != null) {
            if(index >= current.length) {
                int newSize;
                for(newSize = current.length; newSize <= index; newSize *= 2) {
                }

                int[] copy = new int[newSize];
                this.items = copy;
                System.arraycopy(current, 0, copy, 0, current.length);
                Arrays.fill(copy, current.length, copy.length, -1);
                return;
            }

            return;
        }

        // Without an array, allocates max(index, 10) + 1 slots, all -1. For example index 3 gives
        // 11 slots and index 15 gives 16.
        int[] created = new int[Math.max(index, 10) + 1];
        this.items = created;
        Arrays.fill(created, -1);
    }

    /**
     * Reports whether emoji can be drawn with the paint and caches the answer in emoji.hasGlyph: 0 means
     * not yet checked, 1 unsupported, 2 supported. Later calls only read the cache.
     */
    public boolean hasGlyph(CharSequence sequence, int start, int end, TypefaceEmojiRasterizer emoji) {
        if(emoji.hasGlyph == 0) {
            DefaultGlyphChecker paintcontroller = (DefaultGlyphChecker)this.lookup;
            MetadataTable fontdata = emoji.getMetadataItem();
            // Reads field 8 of the emoji's metadata table as a short from the backing buffer. An
            // offset of 0 means the field is absent, and the value is then 0.
            int offset = fontdata.fieldOffset(8);
            short version = offset != 0 ? ((ByteBuffer)fontdata.buffer).getShort(offset + fontdata.tablePosition) : ((short)0);
            int sdk = Build.VERSION.SDK_INT;
            boolean supported;
            check: {
                // From API 23 on, the check always runs. Below that, it runs only when the stored
                // value is at most SDK_INT; otherwise the emoji is marked unsupported without
                // measuring.
                if(sdk >= 23 || version <= sdk) {
                    // A per-thread StringBuilder avoids an allocation for each check and keeps
                    // threads from sharing one builder.
                    ThreadLocal builders = DefaultGlyphChecker.stringBuilder;
                    if(builders.get() == null) {
                        builders.set(new StringBuilder());
                    }

                    StringBuilder builder = (StringBuilder)builders.get();
                    builder.setLength(0);
                    // Advances the start parameter itself, copying the chars in [start, end).
                    for(; start < end; start++) {
                        builder.append(sequence.charAt(start));
                    }

                    Paint paint = paintcontroller.textPaint;
                    String text = builder.toString();
                    ThreadLocal rectPairs = GlyphChecker.RECT_PAIRS;
                    // API 23 and above ask GlyphCheckerApi23. Older levels fall back to the width
                    // and bounds tests below.
                    if(Build.VERSION.SDK_INT >= 23) {
                        supported = GlyphCheckerApi23.hasGlyph(paint, text);
                    }
                    else {
                        int length = text.length();
                        // A single whitespace character counts as supported without measuring.
                        if(length != 1 || !Character.isWhitespace(text.charAt(0))) {
                            // Width of the missing-glyph character, used to detect tofu rendering.
                            float missingWidth = paint.measureText("\udb3f\udffd");
                            float emWidth = paint.measureText("m");
                            float textWidth = paint.measureText(text);
                            float sumWidth = 0.0F;
                            // A zero measured width means nothing would be drawn, so the sequence
                            // is unsupported.
                            if(textWidth == 0.0F) {
                                supported = false;
                            }
                            else {
                                // For sequences of more than one code point, a width above two em
                                // widths, or one at least the sum of the parts' widths, means no
                                // combined glyph was drawn. For example with em 12, two parts of
                                // 20 each fail when the whole measures 40 and pass when it
                                // measures 22.
                                if(text.codePointCount(0, text.length()) > 1) {
                                    if(textWidth > emWidth * 2.0F) {
                                        supported = false;
                                        break check;
                                    }

                                    int next;
                                    for(int i = 0; i < length; i = next) {
                                        next = Character.charCount(text.codePointAt(i)) + i;
                                        sumWidth += paint.measureText(text, i, next);
                                    }

                                    if(textWidth >= sumWidth) {
                                        supported = false;
                                        break check;
                                    }
                                }

                                // A width equal to the missing-glyph width is inconclusive, so the
                                // bounds are compared as well; only identical bounds mark the text
                                // unsupported.
                                if(textWidth == missingWidth) {
                                    // The per-thread Rect pair is created once per thread and
                                    // emptied before each reuse.
                                    ThreadLocal pairsLocal = GlyphChecker.RECT_PAIRS;
                                    RectPair rects = (RectPair)pairsLocal.get();
                                    if(rects == null) {
                                        rects = new RectPair(new Rect(), new Rect());
                                        pairsLocal.set(rects);
                                    }
                                    else {
                                        rects.first.setEmpty();
                                        rects.second.setEmpty();
                                    }

                                    Rect textBounds = rects.second;
                                    Rect missingBounds = rects.first;
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, missingBounds);
                                    paint.getTextBounds(text, 0, length, textBounds);
                                    supported = !missingBounds.equals(textBounds);
                                }
                                else {
                                    supported = true;
                                }
                            }
                        }
                        else {
                            supported = true;
                        }
                    }
                }
                else {
                    supported = false;
                }
            }

            // Stores 2 for supported and 1 for unsupported, so the measuring runs at most once for
            // each emoji object.
            emoji.hasGlyph = supported ? 2 : 1;
        }

        return emoji.hasGlyph == 2;
    }

    /**
     * Fills the shared BoundsState with the padded bounds and the view's decorated span, then
     * tests them with the fixed mode mask 24579. This overwrites the state that findViewInRange
     * also uses.
     */
    public boolean isWithinBounds(View view) {
        BoundsState state = (BoundsState)this.lookup;
        LayoutHelper helper = (LayoutHelper)this.items;
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        int viewStart = helper.getDecoratedStart(view);
        int viewEnd = helper.getDecoratedEnd(view);
        state.startBound = start;
        state.endBound = end;
        state.viewStart = viewStart;
        state.viewEnd = viewEnd;
        state.mode = 24579;
        return state.matchesMode();
    }

    /**
     * Turns each SpriteDef into a GroundObjectEntry in items. Every missing texture is logged, and a def
     * with any missing texture is skipped entirely, although frames are still requested for it. An
     * entry is animated when it has more than one texture.
     */
    public void loadSprites(ArrayList sprites) {
        SpriteSheet spritebuilder = (SpriteSheet)this.lookup;
        int l = sprites.size();
        for(int i = 0; i < l; ++i) {
            SpriteDef def = (SpriteDef)sprites.get(i);
            String[] textures = def.textures;
            Tile[] frames = new Tile[textures.length];
            int err = 0;
            for(int textId = 0; textId < textures.length; ++textId) {
                String t = textures[textId];
                // A missing name sets err but the loop goes on, so every missing texture of the
                // def is logged, not just the first.
                if(!spritebuilder.regions.containsKey(t)) {
                    AppLog.error("SpritesheetLoaderError: Missing texture '" + t + "'");
                    err = 1;
                }

                frames[textId] = spritebuilder.getRegion(t);
            }

            if(err != 0) {
            }
            else {
                // All frames share the sheet's single texture. weight, animSpeed, season and attrs
                // are copied from the def unchanged.
                WorldState se = new WorldState(spritebuilder.texture, frames);
                ((ArrayList)this.items).add(new GroundObjectEntry(se, textures.length > 1, def.weight, def.animSpeed, def.season, def.attrs));
                AppLog.info("added " + textures[0] + ":" + def.weight);
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
