package com.talsarix.m.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The effect list: every FilterType gets a filter of its own class, because MainActivity.setFilter
 * ignores a filter of the current one's class. The I_ looks are small groups of library filters.
 */
public class GPUImageFilterTools {
    public enum FilterType {
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
        I_NASHVILLE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII, CONTRAST, SEPIA,
        VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GRAYSCALE, I_RISE, SHARPEN, SOBEL_EDGE_DETECTION,
        THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, INVERT, HUE, PIXELATION,
        MONOCHROME, GAUSSIAN_BLUR
    }

    public static class FilterList {
        public List<String> names = new LinkedList<>();
        public List<FilterType> filters = new LinkedList<>();

        public void addFilter(String name, FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case I_1977: return new I1977Filter();
            case I_AMARO: return new AmaroFilter();
            case I_BRANNAN: return new BrannanFilter();
            case I_EARLYBIRD: return new EarlybirdFilter();
            case I_HEFE: return new HefeFilter();
            case I_HUDSON: return new HudsonFilter();
            case I_INKWELL: return new InkwellFilter();
            case I_LOMO: return new LomoFilter();
            case I_LORDKELVIN: return new LordKelvinFilter();
            case I_NASHVILLE: return new NashvilleFilter();
            case I_RISE: return new RiseFilter();
            case I_SIERRA: return new SierraFilter();
            case I_SUTRO: return new SutroFilter();
            case I_TOASTER: return new ToasterFilter();
            case I_VALENCIA: return new ValenciaFilter();
            case I_WALDEN: return new WaldenFilter();
            case I_XPROII: return new XproIIFilter();
            case CONTRAST: return new GPUImageContrastFilter(2.0f);
            case SEPIA: return new GPUImageSepiaFilter();
            case VIGNETTE: return vignette(0.3f);
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.5f, 0.65f), new PointF(1f, 1f)});
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                lookup.setBitmap(matteLookup());
                return lookup;
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case SHARPEN: return new GPUImageSharpenFilter(1.0f);
            case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetection();
            case THREE_X_THREE_CONVOLUTION:
                return new GPUImage3x3ConvolutionFilter(new float[]{-1f, 0f, 1f, -2f, 0f, 2f, -1f, 0f, 1f});
            case FILTER_GROUP: return new GPUImageFilterGroup(list(new GPUImageContrastFilter(1.5f), new GPUImageGrayscaleFilter()));
            case EMBOSS: return new GPUImageEmbossFilter(1.0f);
            case POSTERIZE: return new GPUImagePosterizeFilter(8);
            case GAMMA: return new GPUImageGammaFilter(2.0f);
            case INVERT: return new GPUImageColorInvertFilter();
            case HUE: return new GPUImageHueFilter(90.0f);
            case PIXELATION:
                GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
                pixelation.setPixel(10f);
                return pixelation;
            case MONOCHROME: return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case GAUSSIAN_BLUR: return new GPUImageGaussianBlurFilter(2.0f);
            default: throw new IllegalStateException("No filter of type " + type);
        }
    }

    private static List<GPUImageFilter> list(GPUImageFilter... filters) {
        List<GPUImageFilter> list = new LinkedList<>();
        for (GPUImageFilter filter : filters) {
            list.add(filter);
        }
        return list;
    }

    private static GPUImageVignetteFilter vignette(float start) {
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, start, 0.75f);
    }

    /** The 512 x 512 lookup layout (8 x 8 tiles of 64 x 64) with a faded, matte curve. */
    private static Bitmap matteLookup() {
        int[] pixels = new int[512 * 512];
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    pixels[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r] =
                            0xFF000000 | matte(r) << 16 | matte(g) << 8 | matte(b);
                }
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    private static int matte(int level) {
        return 24 + level * 216 / 63;
    }

    /** A look made of library filters applied in order. */
    static class Look extends GPUImageFilterGroup {
        Look(GPUImageFilter... filters) {
            super(list(filters));
        }
    }

    public static class I1977Filter extends Look {
        public I1977Filter() {
            super(new GPUImageContrastFilter(1.1f), new GPUImageSaturationFilter(1.3f), new GPUImageRGBFilter(1.1f, 0.95f, 1.05f));
        }
    }

    public static class AmaroFilter extends Look {
        public AmaroFilter() {
            super(new GPUImageBrightnessFilter(0.05f), new GPUImageSaturationFilter(1.2f), vignette(0.4f));
        }
    }

    public static class BrannanFilter extends Look {
        public BrannanFilter() {
            super(new GPUImageContrastFilter(1.4f), new GPUImageSepiaFilter(0.5f), new GPUImageSaturationFilter(0.8f));
        }
    }

    public static class EarlybirdFilter extends Look {
        public EarlybirdFilter() {
            super(new GPUImageSepiaFilter(0.3f), new GPUImageContrastFilter(0.9f), vignette(0.35f));
        }
    }

    public static class HefeFilter extends Look {
        public HefeFilter() {
            super(new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.3f), vignette(0.4f));
        }
    }

    public static class HudsonFilter extends Look {
        public HudsonFilter() {
            super(new GPUImageBrightnessFilter(0.05f), new GPUImageRGBFilter(0.9f, 1.0f, 1.15f), new GPUImageContrastFilter(0.9f));
        }
    }

    public static class InkwellFilter extends Look {
        public InkwellFilter() {
            super(new GPUImageGrayscaleFilter(), new GPUImageContrastFilter(1.1f));
        }
    }

    public static class LomoFilter extends Look {
        public LomoFilter() {
            super(new GPUImageContrastFilter(1.5f), new GPUImageSaturationFilter(1.2f), vignette(0.2f));
        }
    }

    public static class LordKelvinFilter extends Look {
        public LordKelvinFilter() {
            super(new GPUImageRGBFilter(1.15f, 1.0f, 0.8f), new GPUImageSaturationFilter(1.2f), new GPUImageContrastFilter(1.1f));
        }
    }

    public static class NashvilleFilter extends Look {
        public NashvilleFilter() {
            super(new GPUImageRGBFilter(1.1f, 1.0f, 0.9f), new GPUImageBrightnessFilter(0.05f), new GPUImageContrastFilter(0.9f));
        }
    }

    public static class RiseFilter extends Look {
        public RiseFilter() {
            super(new GPUImageExposureFilter(0.15f), new GPUImageRGBFilter(1.08f, 1.03f, 0.9f), new GPUImageContrastFilter(0.95f));
        }
    }

    public static class SierraFilter extends Look {
        public SierraFilter() {
            super(new GPUImageContrastFilter(0.85f), new GPUImageSepiaFilter(0.2f), vignette(0.35f));
        }
    }

    public static class SutroFilter extends Look {
        public SutroFilter() {
            super(new GPUImageSaturationFilter(0.7f), new GPUImageContrastFilter(1.2f), new GPUImageSepiaFilter(0.2f), vignette(0.25f));
        }
    }

    public static class ToasterFilter extends Look {
        public ToasterFilter() {
            super(new GPUImageRGBFilter(1.15f, 1.0f, 0.85f), new GPUImageContrastFilter(1.2f), vignette(0.3f));
        }
    }

    public static class ValenciaFilter extends Look {
        public ValenciaFilter() {
            super(new GPUImageExposureFilter(0.1f), new GPUImageSepiaFilter(0.15f), new GPUImageContrastFilter(1.05f));
        }
    }

    public static class WaldenFilter extends Look {
        public WaldenFilter() {
            super(new GPUImageBrightnessFilter(0.1f), new GPUImageRGBFilter(1.0f, 1.05f, 0.85f), new GPUImageSaturationFilter(0.9f));
        }
    }

    public static class XproIIFilter extends Look {
        public XproIIFilter() {
            super(new GPUImageContrastFilter(1.3f), new GPUImageRGBFilter(1.05f, 1.0f, 0.9f), new GPUImageSaturationFilter(1.2f), vignette(0.3f));
        }
    }

    /** Maps 0..100 onto the main setting of the adjustable filters. */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            return filter instanceof GPUImageContrastFilter || filter instanceof GPUImageGammaFilter
                    || filter instanceof GPUImageHueFilter || filter instanceof GPUImageColorMatrixFilter
                    || filter instanceof GPUImageSharpenFilter || filter instanceof GPUImagePosterizeFilter
                    || filter instanceof GPUImagePixelationFilter || filter instanceof GPUImageVignetteFilter
                    || filter instanceof GPUImageMonochromeFilter || filter instanceof GPUImageGaussianBlurFilter
                    || filter instanceof GPUImageEmbossFilter || filter instanceof GPUImageSobelEdgeDetection
                    || filter instanceof GPUImageLookupFilter;
        }

        public void adjust(int percentage) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percentage, 0f, 3f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0f, 360f));
            } else if (filter instanceof GPUImageColorMatrixFilter) {
                ((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4f, 4f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1f, 50f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1f, 100f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.75f, 0f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0f, 4f));
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                ((GPUImageSobelEdgeDetection) filter).setLineSize(range(percentage, 0f, 5f));
            } else if (filter instanceof GPUImageLookupFilter) {
                ((GPUImageLookupFilter) filter).setIntensity(range(percentage, 0f, 1f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100f + start;
        }
    }
}
