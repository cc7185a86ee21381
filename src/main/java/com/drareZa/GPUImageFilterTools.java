/*
 * Builds one GPUImage filter for each FilterType and lets a slider tune it afterwards.
 * createFilterForType returns a new filter on every call and reads the asset bitmaps for the
 * lookup and blend types each time. FilterAdjuster wraps the filter that is in use and works out
 * from its runtime class which single property a 0..100 strength should drive. range then maps the
 * strength linearly onto that property's own scale. Types without a case in the switch, and
 * filters without an adjuster branch, still work, but the first produce the base filter and the
 * second ignore the slider.
 */
package com.drareZa;

import android.content.Context;
import android.graphics.PointF;

import com.drareZa.collagephoto.Util;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The editor's filters: one GPUImage filter per tile's type, each type of its own class (the
 * editor only swaps filters whose classes differ), and an adjuster that maps a strength of 0..100
 * onto the filter's own range.
 */
public class GPUImageFilterTools {

    /**
     * Listing a type here is not enough: it only gets its own filter through a case in
     * createFilterForType, and only reacts to the slider through a branch in
     * FilterAdjuster.adjust.
     */
    public enum FilterType {
        NONE, STRECHT, OIL1, CARTOON1, CARTOON2, CARTOON3, CARTOON4, CONTRAST, GRAYSCALE, HUE,
        I_1977, I_AMARO, I_BRANNAN, I_INKWELL, I_LORDKELVIN, I_RISE, I_SIERRA, I_VALENCIA,
        LOOKUP_AMATORKA, MONOCHROME, PIXELATION, POSTERIZE, SATURATION, SEPIA, SHARPEN,
        SOBEL_EDGE_DETECTION, TONE_CURVE, VIGNETTE, WHITE_BALANCE, BLEND_ADD, BLEND_ALPHA,
        BLEND_COLOR, BLEND_COLOR_DODGE, BRIGHTNESS, BLEND_DISSOLVE, EXPOSURE
    }

    /** Texture of the two-input (blend) filters. */
    static final String BLEND_ASSET = "boke/boke1.jpg";
    /**
     * The lookup table image for LOOKUP_AMATORKA, read from the app's assets through the context.
     */
    static final String LOOKUP_ASSET = "lookup_amatorka.png";

    /**
     * Each call returns a fresh instance, so two views never share one filter's settings. The
     * context is needed only by the lookup and blend types, which load their asset bitmaps here on
     * every call.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case STRECHT:
                return new StretchFilter();
            case OIL1:
                return new GPUImageKuwaharaFilter();
            case CARTOON1:
                return new GPUImageToonFilter();
            case CONTRAST:
                // A contrast of 2.0 is the top of the adjuster's 0..2 scale, so this filter starts
                // as if the strength were 100.
                return new GPUImageContrastFilter(2.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case HUE:
                // 90 degrees sits at strength 25 on the adjuster's 0..360 scale: 360 * 25 / 100 =
                // 90.
                return new GPUImageHueFilter(90.0f);
            case I_1977:
                return new I1977Filter();
            case I_AMARO:
                return new AmaroFilter();
            case I_BRANNAN:
                return new BrannanFilter();
            case I_INKWELL:
                return new InkwellFilter();
            case I_LORDKELVIN:
                return new LordKelvinFilter();
            case I_RISE:
                return new RiseFilter();
            case I_SIERRA:
                return new SierraFilter();
            case I_VALENCIA:
                return new ValenciaFilter();
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                lookup.setBitmap(Util.getBitmapFromAsset(context, LOOKUP_ASSET));
                return lookup;
            case MONOCHROME:
                // Full intensity with the tint colour given as red, green, blue and alpha; the
                // adjuster later scales the intensity over 0..1.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case SATURATION:
                // A saturation of 1.0 is the midpoint of the adjuster's 0..2 scale, the same as
                // strength 50.
                return new GPUImageSaturationFilter(1.0f);
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetectionFilter();
            case TONE_CURVE:
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // Black and white stay fixed while 0.25 drops to 0.18 and 0.75 rises to 0.85. This
                // S shape darkens the shadows and brightens the highlights. The adjuster has no
                // branch for this filter, so the curve stays fixed.
                curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f),
                        new PointF(0.25f, 0.18f), new PointF(0.75f, 0.85f), new PointF(1f, 1f)});
                return curve;
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case WHITE_BALANCE:
                // 5000 with no tint shift; on the adjuster's 2000..8000 scale this matches
                // strength 50: 6000 * 0.5 + 2000 = 5000.
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case BLEND_ADD:
                return blend(context, new GPUImageAddBlendFilter());
            case BLEND_ALPHA:
                return blend(context, new GPUImageAlphaBlendFilter());
            case BLEND_COLOR:
                return blend(context, new GPUImageColorBlendFilter());
            case BLEND_COLOR_DODGE:
                return blend(context, new GPUImageColorDodgeBlendFilter());
            // NONE and every type without a case above (CARTOON2 to CARTOON4, BRIGHTNESS,
            // BLEND_DISSOLVE, EXPOSURE) end up here with the base filter, which draws the picture
            // unchanged.
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Supplies the second texture that a two-input filter mixes with the photo. All four blend
     * types use the same asset, so only the blend mode differs between them.
     */
    static GPUImageFilter blend(Context context, GPUImageTwoInputFilter filter) {
        filter.setBitmap(Util.getBitmapFromAsset(context, BLEND_ASSET));
        return filter;
    }

    /** Pushes the picture out from its centre (stronger towards the edges). */
    static class StretchFilter extends GPUImageFilter {
        StretchFilter() {
            // The output coordinate is mapped to -1..1 and, per axis and keeping its sign, a
            // source point is sampled at 0.5c + 0.5 * smoothstep(0.25, 0.5, c) * c. At c = 0.2 the
            // smoothstep is 0, so the sample is taken at 0.1, twice as close to the middle. At c =
            // 0.4 it is about 0.33, and at c = 1 it stays 1. The middle is therefore enlarged
            // about two times, while the borders stay where they are.
            super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    highp vec2 c = 2.0 * textureCoordinate - 1.0;\n" +
                    "    highp vec2 s = sign(c);\n" +
                    "    c = abs(c);\n" +
                    "    c = 0.5 * c + 0.5 * smoothstep(0.25, 0.5, c) * c;\n" +
                    "    gl_FragColor = texture2D(inputImageTexture, s * c / 2.0 + 0.5);\n" +
                    "}");
        }
    }

    /** The photo looks: colour matrices of their own class each. */
    static class I1977Filter extends GPUImageColorMatrixFilter {
        /**
         * Every photo look passes intensity 1.0, which applies its 4x4 matrix in full. The last
         * four values are 0, 0, 0, 1 in each of these classes. FilterAdjuster's colour-matrix
         * branch later scales the intensity over 0..1.
         */
        I1977Filter() {
            super(1.0f, new float[]{1.1f, 0.05f, 0.05f, 0f, 0.05f, 0.95f, 0.05f, 0f, 0.1f, 0.05f, 0.9f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class AmaroFilter extends GPUImageColorMatrixFilter {
        AmaroFilter() {
            super(1.0f, new float[]{1.1f, 0f, 0f, 0f, 0f, 1.05f, 0.05f, 0f, 0f, 0.05f, 1.1f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class BrannanFilter extends GPUImageColorMatrixFilter {
        BrannanFilter() {
            super(1.0f, new float[]{1.2f, 0.1f, 0.05f, 0f, 0.05f, 1.0f, 0.05f, 0f, 0f, 0f, 0.8f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class InkwellFilter extends GPUImageColorMatrixFilter {
        InkwellFilter() {
            super(1.0f, new float[]{0.3f, 0.3f, 0.3f, 0f, 0.59f, 0.59f, 0.59f, 0f, 0.11f, 0.11f, 0.11f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class LordKelvinFilter extends GPUImageColorMatrixFilter {
        LordKelvinFilter() {
            super(1.0f, new float[]{1.25f, 0.1f, 0f, 0f, 0.05f, 1.0f, 0f, 0f, 0f, 0f, 0.7f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class RiseFilter extends GPUImageColorMatrixFilter {
        RiseFilter() {
            super(1.0f, new float[]{1.05f, 0.05f, 0.05f, 0f, 0.05f, 1.05f, 0.05f, 0f, 0.05f, 0.05f, 0.95f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class SierraFilter extends GPUImageColorMatrixFilter {
        SierraFilter() {
            super(1.0f, new float[]{0.9f, 0.1f, 0.1f, 0f, 0.1f, 0.85f, 0.1f, 0f, 0.1f, 0.1f, 0.8f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    static class ValenciaFilter extends GPUImageColorMatrixFilter {
        ValenciaFilter() {
            super(1.0f, new float[]{1.1f, 0.05f, 0f, 0f, 0.05f, 1.0f, 0f, 0f, 0.05f, 0.05f, 0.85f, 0f, 0f, 0f, 0f, 1f});
        }
    }

    /**
     * Keeps a reference to the filter it was given, not a copy, so each adjust call changes the
     * instance that is already rendering. Repeated calls simply overwrite the previous strength.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /** Strength 0..100; a filter without a strength is left as it is. */
        public void adjust(int percentage) {
            // The instanceof checks run top down and the first match wins, because instanceof also
            // matches subclasses. The colour-matrix branch near the end therefore catches the
            // photo-look classes above. Filters with no branch, such as stretch, Kuwahara,
            // grayscale, the blends and the base filter, are left untouched. For example, strength
            // 50 gives sharpen 0.0 and hue 180. Posterize truncates: 50 gives 25.5, which the int
            // cast turns into 25 levels.
            if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1.0f, 50.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1.0f, 50.0f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
                ((GPUImageSobelEdgeDetectionFilter) filter).setLineSize(range(percentage, 0.0f, 5.0f));
            } else if (filter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) filter).setThreshold(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageColorMatrixFilter) {
                ((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageLookupFilter) {
                ((GPUImageLookupFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Linear from start at 0 to end at 100; for example, range(25, -4, 4) gives 8 * 0.25 - 4 =
         * -2. Nothing clamps the result, so a percentage outside 0..100 lands beyond the ends.
         */
        static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
