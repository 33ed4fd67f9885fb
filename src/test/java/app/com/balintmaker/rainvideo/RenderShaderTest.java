/*
 * Checks that each effect and filter renderer's fragment shader compiles, with no GL context. The
 * source is read from the renderer's mFragmentShader field and prefixed with a GLSL ES 1.00
 * version line. It is then written to a temp file and handed to glslangValidator, which must be on
 * the machine's PATH and exit with 0.
 */
package app.com.balintmaker.rainvideo;

import app.com.balintmaker.rainvideo.render.Rain_FlowingWaterRender;
import app.com.balintmaker.rainvideo.render.Rain_FlowingWaterRendersmall;
import app.com.balintmaker.rainvideo.render.Rain_Glitch1;
import app.com.balintmaker.rainvideo.render.Rain_HeartBlendMirrorRender;
import app.com.balintmaker.rainvideo.render.Rain_HueRotationRender;
import app.com.balintmaker.rainvideo.render.Rain_KaledioscopicRender;
import app.com.balintmaker.rainvideo.render.Rain_RippleRender2;
import app.com.balintmaker.rainvideo.render.Rain_SnowRender;
import app.com.balintmaker.rainvideo.render.Rain_VHSRender2;
import app.com.balintmaker.rainvideo.render.Rain_VHSRender3;
import app.com.balintmaker.rainvideo.render.Rain_WaterDropRender;
import app.com.balintmaker.rainvideo.render.Rain_facks;

import cn.ezandroid.ezfilter.core.FilterRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RenderShaderTest {

    /** Every effect's and filter's fragment shader compiles as GLSL ES 1.00. */
    @Test
    public void everyFragmentShaderCompiles() throws Exception {
        // The base FilterRender and both Rain_KaledioscopicRender constructor values are included,
        // so that each shader text in use gets compiled.
        FilterRender[] renders = {new Rain_FlowingWaterRender(), new Rain_FlowingWaterRendersmall(),
                new Rain_WaterDropRender(), new Rain_SnowRender(), new Rain_facks(0.5f), new Rain_HueRotationRender(),
                new Rain_VHSRender2(), new Rain_VHSRender3(), new FilterRender(), new Rain_Glitch1(),
                new Rain_HeartBlendMirrorRender(), new Rain_KaledioscopicRender(0), new Rain_KaledioscopicRender(1),
                new Rain_RippleRender2()};
        for (FilterRender render : renders) {
            File shader = File.createTempFile(render.getClass().getSimpleName(), ".frag");
            // The version line has to come first in the source, so the shader text is appended
            // after it.
            String text = "#version 100\n" + TestUtil.field(render, "mFragmentShader");
            Files.write(shader.toPath(), text.getBytes(StandardCharsets.UTF_8));
            // TestUtil.run fails the test on a non-zero exit code, using the validator's output as
            // the message.
            TestUtil.run("glslangValidator", "-S", "frag", shader.getPath());
        }
    }
}
