package com.velrovan.zpunchlite;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import com.threed.jpct.Texture;

// The overlay renderer picks and loads the overlay image for the current game state and quality settings.
public class ZPunchActivity extends Activity {
    private static boolean errorstate_lowmemory = false;
    private int view_requestRender = 0;
    private ZPunchGame game = null;
    private boolean quality_hd = false;
    private boolean quality_highres = false;
    private boolean quality_medres = false;
    public int zpnivel_alcanzado;
    public int zpnivel_max;
    private boolean overlay_need_repaint;
    private int overlay_loader_status;
    private Texture overlay_texture;
    private ZPunchTexturePainter overlay_loader;

    class ZPunchRenderer implements GLSurfaceView.Renderer {

    /**
     * Runs only when overlay_need_repaint is set, and clears it first, so one request gives one
     * pass. A new bitmap is loaded only when game.status differs from the last loaded status, but
     * the texture effect and render request below run on every pass, even when game is null.
     */
    public void onDrawOverlay() {
        if (overlay_need_repaint) {
            overlay_need_repaint = false;

            // switch loading of bitmap
            if (game != null) {
            // Comparing with overlay_loader_status keeps an unchanged status from reloading the
            // same image. This also means one-time work in a case, such as enemyLoad for status 9,
            // runs once per entry into that status.
            if (game.status != overlay_loader_status) {
            Resources res = null;
            // An OutOfMemoryError here sets the shared static errorstate_lowmemory flag. res then
            // stays null and nothing is loaded.
            try {
                res = getResources();
            } catch (Exception e) {
                trace("exception");
            } catch (OutOfMemoryError e) {
                trace("low-memory");
                errorstate_lowmemory = true;
            }
            // Even when res is null and nothing loads, overlay_loader_status is still set to
            // game.status below. A failed status is not retried until the status changes.
            if (res != null) {
            switch (game.status) {
            // Any status not listed below shows the logo overlay.
            default: // logo
                // Every case picks its image the same way. It uses the full image when highres is
                // on without hd, or when medres is on. Otherwise it uses the _low variant, so
                // highres with hd and without medres gets the low image.
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_velrovan));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_velrovan));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_velrovan_low));
                } // low-res
                break;
            case 41: // help1
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help1));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help1));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help1_low));
                } // low-res
                break;
            case 42: // help2
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help2));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help2));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help2_low));
                } // low-res
                break;
            case 43: // help3
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help3));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help3));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_help3_low));
                } // low-res
                break;
            case 40: // info
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_info));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_info));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_info_low));
                } // low-res
                break;
            case 21: // seleccion
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionz));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionz));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionz_low));
                } // low-res
                // Records which selection screen was shown, using the same code as the status.
                if (game != null)
                    game.status_selected = 21;
                break;
            case 22: // seleccion
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionrlite));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionrlite));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_seleccionrlite_low));
                } // low-res
                if (game != null)
                    game.status_selected = 22;
                break;
            case 30: // seleccionando
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_selecciono));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_selecciono));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_selecciono_low));
                } // low-res
                if (game != null)
                    game.status_selected = 30;
                break;
            case 13: // sonido
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_sonido));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_sonido));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_sonido_low));
                } // low-res
                break;
            case 9: // loading
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_loading));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_loading));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_loading_low));
                } // low-res
                enemyLoad();// load current enemy for game
                break;
            case 12: // paused
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_pausa));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_pausa));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_pausa_low));
                } // low-res
                break;
            case 16: // levels
                if (quality_highres && !quality_hd) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels));
                } // high-res
                else if (quality_medres) {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels));
                } // med-res
                else {
                    overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_low));
                } // low-res
                // partsres is only ever 1 or 2 here. It follows the same quality test as the image
                // choice, so full images get the larger part grid.
                int partsres;
                if (quality_highres && !quality_hd) {
                    partsres = 2;
                } // high-res-512
                else if (quality_medres) {
                    partsres = 2;
                } // med-res-512
                else {
                    partsres = 1;
                } // low-res-256
                switch (partsres) {
                default:
                    break;
                case 1: // 256
                case 2: // 512
                case 3: // 1024
                {
                    Rect[] parts = null;
                    // we use each part for logic positioning
                    int width = 0;
                    int height = 0;
                    // Part sizes are half the texture width: 128x256 for partsres 1 and 256x512
                    // for partsres 2.
                    switch (partsres) {
                    case 1:
                        width = 128;
                        height = 256;
                        break; // 256
                    case 2:
                        width = 256;
                        height = 512;
                        break; // 512
                    case 3:
                        width = 512;
                        height = 1024;
                        break; // 1024
                    default:
                        break;
                    }

                    // When no level is reached, parts stays null and load_image gets null. The
                    // array has zpnivel_alcanzado slots, but the loop also stops at zpnivel_max,
                    // so slots past the max stay null.
                    if (zpnivel_alcanzado > 0) {
                        parts = new Rect[zpnivel_alcanzado];
                        for (int ipart = 0; ipart < zpnivel_alcanzado && ipart < zpnivel_max; ipart++) {
                        // Levels map to a 3x3 grid in a 256x512 reference space. Columns are x
                        // 3-84, 84-168 and 168-252; rows are y 88-191, 191-297 and 297-403. Index
                        // 0 (level 1) and any level above 9 fall to default, the top-left cell.
                        switch (ipart + 1) {
                        default:
                            // Integer division truncates. With width 128 and height 256, level 1
                            // becomes (1, 44, 42, 95). With width 256 and height 512, it is
                            // exactly (3, 88, 84, 191).
                            parts[ipart] = new Rect(width * 3 / 256, height * 88 / 512, width * 84 / 256, height * 191 / 512);
                            break;
                        case 2:
                            parts[ipart] = new Rect(width * 84 / 256, height * 88 / 512, width * 168 / 256, height * 191 / 512);
                            break;
                        case 3:
                            parts[ipart] = new Rect(width * 168 / 256, height * 88 / 512, width * 252 / 256, height * 191 / 512);
                            break;
                        case 4:
                            parts[ipart] = new Rect(width * 3 / 256, height * 191 / 512, width * 84 / 256, height * 297 / 512);
                            break;
                        case 5:
                            parts[ipart] = new Rect(width * 84 / 256, height * 191 / 512, width * 168 / 256, height * 297 / 512);
                            break;
                        case 6:
                            parts[ipart] = new Rect(width * 168 / 256, height * 191 / 512, width * 252 / 256, height * 297 / 512);
                            break;
                        case 7:
                            parts[ipart] = new Rect(width * 3 / 256, height * 297 / 512, width * 84 / 256, height * 403 / 512);
                            break;
                        case 8:
                            parts[ipart] = new Rect(width * 84 / 256, height * 297 / 512, width * 168 / 256, height * 403 / 512);
                            break;
                        case 9:
                            parts[ipart] = new Rect(width * 168 / 256, height * 297 / 512, width * 252 / 256, height * 403 / 512);
                            break;
                        } // switch
                        }
                    } // levels reached

                    // The active-levels image is loaded after the base levels image, with the
                    // level rectangles passed along. Only the reached cells are meant to take the
                    // active image.
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_active), parts);
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_active), parts);
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_levels_active_low), parts);
                    } // low-res

                } // part loads
                    break;
                } // switch load parts
                // Leaves the outer status switch; the break above only exits the nested partsres
                // switch.
                break;
                case 19: // ko
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_ko));
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_ko));
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_ko_low));
                    } // low-res
                    break;
                case 17: // win round
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_win));
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_win));
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_win_low));
                    } // low-res
                    break;
                // Statuses 2 and 3 share the hit overlay.
                case 2:
                case 3: // hit
                    if (quality_highres && !quality_hd) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_golpe));
                    } // high-res
                    else if (quality_medres) {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_golpe));
                    } // med-res
                    else {
                        overlay_loader.load_image(res.openRawResource(R.raw.overlay_golpe_low));
                    } // low-res
                    break;
                } // switch bitmap overlay
            } // error-finished
            // Recorded after the loads so the same status is skipped on later repaints.
            overlay_loader_status = game.status;
            } // != status
            } // != null

            // overlay texture
            overlay_loader.mode(6);
            // The loader is attached as a jPCT texture effect, applied once to overlay_texture,
            // then detached. The texture is rewritten from the loader on every repaint, not only
            // after a new bitmap was loaded.
            overlay_texture.setEffect(overlay_loader);
            overlay_texture.applyEffect();
            overlay_texture.removeEffect();

            // request further renders of the gl view
            view_requestRender = 10;
        } // repaint
    }

    }
}
