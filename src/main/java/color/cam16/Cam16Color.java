/*
 * Holds either a CAM16 color appearance or a 2×3 affine transform that reuses the same six float
 * fields, told apart by kind. fromArgb runs the forward CAM16 model on an sRGB color under the
 * default viewing conditions. fromJch builds an appearance from lightness, chroma and hue, and
 * toXyz inverts the model back to an ARGB int for the given conditions. The no-argument
 * constructor, scale, translate, transformPoints and toString treat the fields as the rows [hue,
 * lightness, colorfulness] and [chroma, brightness, saturation].
 */
package color.cam16;

import android.graphics.Color;

import argb.ArgbUtils;
import cam.CamUtils;
import cam.ViewingConditions;

public final class Cam16Color
{
    // 0: affine transformation, 1: CAM16 color
    public final int kind;

    public float hue, chroma, lightness;

    /**
     * For a color these hold the CAM16-UCS values J*, a* and b*, as computed in fromJch and
     * fromArgb, rather than CAM16 brightness, colorfulness and saturation.
     */
    public float brightness, colorfulness, saturation;

    public Cam16Color(final float hue, final float chroma, final float lightness, final float brightness, final float colorfulness, final float saturation)
    {
        this.kind = 1;
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
    }

    /**
     * Starts as the identity transform: both diagonal entries are 1 and the translation is zero.
     */
    public Cam16Color()
    {
        this.kind = 0;
        this.hue = 1f;
        this.chroma = 0f;
        this.lightness = 0f;
        this.brightness = 1f;
        this.colorfulness = 0f;
        this.saturation = 0f;
    }

    /**
     * Multiplies the first row by sx and the second by sy, so the scale applies after whatever the
     * matrix already does.
     */
    public void scale(final float sx, final float sy)
    {
        hue *= sx;
        chroma *= sy;
        lightness *= sx;
        brightness *= sy;
        colorfulness *= sx;
        saturation *= sy;
    }

    /**
     * Adds to the translation column, so the shift applies after the existing transform. From
     * identity, translate(5, 0) maps the point (1, 2) to (6, 2).
     */
    public void translate(final float dx, final float dy)
    {
        colorfulness += dx;
        saturation += dy;
    }

    public void transformPoints(final float[] src)
    {
        // Overwrites src in place with x, y pairs. Each pair is read before either slot is
        // written, and an odd trailing element is left untouched.
        for (int i = 0, j = 0, count = src.length >> 1; --count >= 0; )
        {
            float x0 = src[i++];
            float y0 = src[i++];
            src[j++] = (x0 * hue) + (y0 * lightness) + colorfulness;
            src[j++] = (x0 * chroma) + (y0 * brightness) + saturation;
        }
    }

    public static Cam16Color fromJch(final float lightness, final float chroma, final float hue)
    {
        final ViewingConditions vc = ViewingConditions.DEFAULT;

        double hueRadians = (float) Math.PI * hue / 180.0f;

        // M* is a log-compressed form of the colorfulness M = chroma × flRoot, and its cosine and
        // sine with the hue give a* and b*. For lightness 50 the J* field is 85 / 1.35 ≈ 62.96.
        float m = vc.flRoot * chroma;
        float mstar = (float) Math.log(m * 0.0228d + 1.0d) * 43.85965f;

        return (new Cam16Color(hue, chroma, lightness,
                1.7f * lightness / (0.007f * lightness + 1.0f),
                mstar * (float) Math.cos(hueRadians), mstar * (float) Math.sin(hueRadians)));
    }

    public int toXyz(final ViewingConditions conditions)
    {
        float j = lightness;

        // Zero chroma or zero lightness forces alpha to 0, which also avoids dividing by sqrt(0).
        float alpha = ((chroma == 0.0f) || (j == 0.0f) ? 0.0f : chroma / (float) Math.sqrt(j / 100.0d));

        float aw = conditions.aw;
        float fl = conditions.fl;
        float n = conditions.backgroundYToWhitePointY;
        float nbb = conditions.nbb;

        double tn = alpha / Math.pow(1.64d - Math.pow(0.29d, n), 0.73d); // T = (ALPHA / (1.64 - 0.29^N)^0.73)^(1 / 0.9)
        float t = (float) Math.pow(tn, 1.1111111111111112);

        float ac = aw * (float) Math.pow(j / 100.0d, 1.0d / conditions.surroundFactor / conditions.z); // A = A_W * (LIGHTNESS / 100)^(1 / C / Z)
        double hs = this.hue * (float) Math.PI / 180.0f;

        double hsdouble = (2d + hs);

        float et = (float) ((Math.cos(hsdouble) + 3.8d) / 4f); // ET = (cos(HUE * PI / 180 + 2) + 3.8) / 4

        float p1 = et * 3846.1538f * conditions.nc * conditions.ncb; // P1 = ET * 50000 / 13 * N_C * N_CB
        float p2 = ac / nbb; // P2 = A / N_BB

        float sh = (float) Math.sin(hs);
        float ch = (float) Math.cos(hs);

        float denominator = (p1 * 23 + 11 * t * ch + 108 * t * sh);

        float p3 = (23 * (p2 + 0.305f) * t) / denominator; // P3 = 23 * (P2 + 0.305) * T / (23 * P1 + 11 * T * cos(h) + 108 * T * sin(h))

        float a = p3 * ch; // a = P3 * cos(h)
        float b = p3 * sh; // b = P3 * sin(h)

        // Recovers the post-adaptation cone responses from the achromatic term P2 and the opponent
        // pair a, b.
        float r = (460 * p2 + 451 * a + 288 * b) / 1403;
        float g = (460 * p2 - 891 * a - 261 * b) / 1403;
        float bL = (460 * p2 - 220 * a - 6300 * b) / 1403;

        // Undoes the compression applied in fromArgb with the exponent 1 / 0.42. Math.max keeps
        // the base non-negative, and signum restores each channel's sign.
        float rBase = (float) Math.max(0.0d, (27.13d * Math.abs(r)) / (400.0d - Math.abs(r)));
        float flScale = 100.0f / fl;
        float rF = Math.signum(r) * flScale * (float) Math.pow(rBase, 2.380952380952381);
        float gBase = (float) Math.max(0.0d, (27.13d * Math.abs(g)) / (400.0d - Math.abs(g)));
        float gF = Math.signum(g) * flScale * (float) Math.pow(gBase, 2.380952380952381);
        float bBase = (float) Math.max(0.0d, (27.13d * Math.abs(bL)) / (400.0d - Math.abs(bL)));
        float bF = Math.signum(bL) * flScale * (float) Math.pow(bBase, 2.380952380952381);

        // Dividing by rgbD reverses the chromatic adaptation factors that fromArgb multiplies in.
        float rS = rF / conditions.rgbD[0];
        float gS = gF / conditions.rgbD[1];
        float bS = bF / conditions.rgbD[2];

        float x = CamUtils.CAM16RGB_TO_XYZ[0][0] * rS + CamUtils.CAM16RGB_TO_XYZ[0][1] * gS + CamUtils.CAM16RGB_TO_XYZ[0][2] * bS;
        float y = CamUtils.CAM16RGB_TO_XYZ[1][0] * rS + CamUtils.CAM16RGB_TO_XYZ[1][1] * gS + CamUtils.CAM16RGB_TO_XYZ[1][2] * bS;
        float z = rS * CamUtils.CAM16RGB_TO_XYZ[2][0] + gS * CamUtils.CAM16RGB_TO_XYZ[2][1] + bS * CamUtils.CAM16RGB_TO_XYZ[2][2];

        // Despite the method name, the result is a packed ARGB color built from these XYZ values.
        return ArgbUtils.argbFromXyz(x, y, z);
    }

    public static Cam16Color fromArgb(final int c)
    {
        ViewingConditions v = ViewingConditions.DEFAULT;

        float r = CamUtils.linearized(Color.red(c));
        float g = CamUtils.linearized(Color.green(c));
        float b = CamUtils.linearized(Color.blue(c));

        float x = r * CamUtils.SRGB_TO_XYZ[0][0] + (g * CamUtils.SRGB_TO_XYZ[0][1]) + (b * CamUtils.SRGB_TO_XYZ[0][2]);
        float y = r * CamUtils.SRGB_TO_XYZ[1][0] + (g * CamUtils.SRGB_TO_XYZ[1][1]) + (b * CamUtils.SRGB_TO_XYZ[1][2]);
        float z = r * CamUtils.SRGB_TO_XYZ[2][0] + (g * CamUtils.SRGB_TO_XYZ[2][1]) + (b * CamUtils.SRGB_TO_XYZ[2][2]);
        // compute cone response for a tristimulus sample.
        float rC = x * CamUtils.XYZ_TO_CAM16RGB[0][0] + (y * CamUtils.XYZ_TO_CAM16RGB[0][1]) + (z * CamUtils.XYZ_TO_CAM16RGB[0][2]);
        float gC = x * CamUtils.XYZ_TO_CAM16RGB[1][0] + (y * CamUtils.XYZ_TO_CAM16RGB[1][1]) + (z * CamUtils.XYZ_TO_CAM16RGB[1][2]);
        float bC = x * CamUtils.XYZ_TO_CAM16RGB[2][0] + (y * CamUtils.XYZ_TO_CAM16RGB[2][1]) + (z * CamUtils.XYZ_TO_CAM16RGB[2][2]);

        float rD = v.rgbD[0] * rC;
        float gD = v.rgbD[1] * gC;
        float bD = v.rgbD[2] * bC;

        // Each adapted channel is compressed with a 0.42 power on its magnitude and then the
        // saturating curve 400x / (x + 27.13), with the sign kept by signum.
        float rAF = (float) Math.pow(v.fl * Math.abs(rD) / 100d, 0.42);
        float gAF = (float) Math.pow(v.fl * Math.abs(gD) / 100d, 0.42);
        float bAF = (float) Math.pow(v.fl * Math.abs(bD) / 100d, 0.42);

        float rA = Math.signum(rD) * 400f * rAF / (rAF + 27.13f);
        float gA = Math.signum(gD) * 400f * gAF / (gAF + 27.13f);
        float bA = Math.signum(bD) * 400f * bAF / (bAF + 27.13f);

        // redGreen and yellowBlue are the opponent axes used for hue, while u and p2 feed the
        // chroma denominator and the achromatic response.
        float redGreen = (float) (11.0d * rA + -12.0d * gA + bA) / 11.0f;
        float yellowBlue = (float) (rA + gA - 2.0d * bA) / 9.0f;
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

        float atan2 = (float) Math.atan2(yellowBlue, redGreen);
        float atanDegrees = atan2 * 180.0f / (float) Math.PI;

        // atan2 yields -180 to 180 degrees, so negative hues wrap upward: -90 becomes 270, keeping
        // hue in [0, 360).
        float hue = atanDegrees < 0.0f ? atanDegrees + 360.0f
                : (atanDegrees >= 360.0f ? atanDegrees - 360.0f : atanDegrees);

        float hueRadians = hue * (float) Math.PI / 180.0f;

        float ac = p2 * v.nbb / v.aw;

        float j = 100.0f * (float) Math.pow(ac, v.surroundFactor * v.z);

        float huePrime = (hue < 20.14) ? hue + 360 : hue;

        float eHue = 0.25f * (float) (Math.cos(2F + huePrime * Math.PI / 180) + 3.8);

        float p1 = eHue * (50000.0f / 13.0f) * v.nc * v.ncb;

        float t = p1 * (float) Math.sqrt(redGreen * redGreen + yellowBlue * yellowBlue) / (u + 0.305f);

        float alpha = (float) Math.pow(1.64d - Math.pow(0.29, v.backgroundYToWhitePointY), 0.73)
                * (float) Math.pow(t, 0.9d);

        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        float s = 50.0f * (float) Math.sqrt((alpha * v.surroundFactor) / (v.aw + 4.0f));

        float m = chroma * v.flRoot;
        float redness = 43.85965f * (float) Math.log(m * 0.0228f + 1.0f);
        float yellowness = redness * (float) Math.cos(hueRadians);
        float blueness = redness * (float) Math.sin(hueRadians);

        // The J* formula here matches fromJch, so both factories fill the last three fields the
        // same way.
        return (new Cam16Color(hue, chroma, j, 1.7f * j / (0.007f * j + 1.0f), yellowness, blueness));
    }

    @Override
    public String toString()
    {
        // Only a transform prints its rows, with the implicit third row [0, 0, 1]; a color falls
        // back to Object's default text.
        switch (kind)
        {
            case 0:
                return ("Transformation{[" + hue + ", " + lightness + ", " + colorfulness + "][" + chroma + ", "
                        + brightness + ", " + saturation + "][0.0, 0.0, 1.0]}");
            default:
                return (super.toString());
        }
    }
}
