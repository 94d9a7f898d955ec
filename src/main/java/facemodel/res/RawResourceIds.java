/*
 * Mirrors the app's raw resource ids for the face-model files into a package of their own. Each
 * constant holds the same int as the R.raw entry of the same name. The class has no logic, so
 * callers get the same values they would read from R.raw directly. Adding a model file means
 * adding it under res/raw and adding a line here.
 */
package facemodel.res;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

/**
 * The face-model files that FaceDetector copies out for the native detector: the app's raw
 * resource ids under the names the detector reads.
 */
public final class RawResourceIds {
    /**
     * Each field copies its R.raw id unchanged. Renaming or deleting a raw file removes the R.raw
     * field, and the matching line here then fails to compile, so this list and the res/raw folder
     * have to change together.
     */
    public static final int face = R.raw.face;
    public static final int face_regressor = R.raw.face_regressor;
    public static final int main_ccnf_general = R.raw.main_ccnf_general;
    public static final int clm_ccnf_general = R.raw.clm_ccnf_general;
    public static final int clm_ccnf_wild = R.raw.clm_ccnf_wild;
    public static final int clm_svr_general = R.raw.clm_svr_general;
    public static final int clm_svr_wild = R.raw.clm_svr_wild;
    public static final int clm_z = R.raw.clm_z;
    public static final int haaralign = R.raw.haaralign;
    public static final int main_ccnf_general_hierarch_synth = R.raw.main_ccnf_general_hierarch_synth;
    public static final int main_ccnf_wild = R.raw.main_ccnf_wild;
    public static final int main_clm_z = R.raw.main_clm_z;
    public static final int main_svr_general = R.raw.main_svr_general;
    public static final int main_svr_wild = R.raw.main_svr_wild;
    /**
     * The tris entries come in 66, 68 and 68_full forms, and the validator entries below come in
     * 66 and 68 forms.
     */
    public static final int tris_66 = R.raw.tris_66;
    public static final int tris_68 = R.raw.tris_68;
    public static final int tris_68_full = R.raw.tris_68_full;
    public static final int validator_general_66 = R.raw.validator_general_66;
    public static final int validator_general_68 = R.raw.validator_general_68;
    /**
     * The patch files follow, named by the scales 0_5, 0_25 and 0_35, with a 1 scale only for ccnf
     * wild. ccnf and svr each have general and wild files per scale, while depth and intensity
     * have one file per scale.
     */
    public static final int ccnf_patches_0_5_general = R.raw.ccnf_patches_0_5_general;
    public static final int ccnf_patches_0_5_wild = R.raw.ccnf_patches_0_5_wild;
    public static final int ccnf_patches_0_25_general = R.raw.ccnf_patches_0_25_general;
    public static final int ccnf_patches_0_25_wild = R.raw.ccnf_patches_0_25_wild;
    public static final int ccnf_patches_0_35_general = R.raw.ccnf_patches_0_35_general;
    public static final int ccnf_patches_0_35_wild = R.raw.ccnf_patches_0_35_wild;
    public static final int ccnf_patches_1_wild = R.raw.ccnf_patches_1_wild;
    public static final int depth_patches_0_5 = R.raw.depth_patches_0_5;
    public static final int depth_patches_0_25 = R.raw.depth_patches_0_25;
    public static final int depth_patches_0_35 = R.raw.depth_patches_0_35;
    public static final int intensity_patches_0_5 = R.raw.intensity_patches_0_5;
    public static final int intensity_patches_0_25 = R.raw.intensity_patches_0_25;
    public static final int intensity_patches_0_35 = R.raw.intensity_patches_0_35;
    public static final int svr_patches_0_5_general = R.raw.svr_patches_0_5_general;
    public static final int svr_patches_0_5_wild = R.raw.svr_patches_0_5_wild;
    public static final int svr_patches_0_25_general = R.raw.svr_patches_0_25_general;
    public static final int svr_patches_0_25_wild = R.raw.svr_patches_0_25_wild;
    public static final int svr_patches_0_35_general = R.raw.svr_patches_0_35_general;
    public static final int svr_patches_0_35_wild = R.raw.svr_patches_0_35_wild;
    /**
     * Of the aligned pdm entries, in_the_wild has only a 68 form and multi_pie has both 66 and 68.
     */
    public static final int in_the_wild_aligned_pdm_68 = R.raw.in_the_wild_aligned_pdm_68;
    public static final int multi_pie_aligned_pdm_66 = R.raw.multi_pie_aligned_pdm_66;
    public static final int multi_pie_aligned_pdm_68 = R.raw.multi_pie_aligned_pdm_68;
    /**
     * The synth entries come as left and right pairs. The lid patch files come in 1_00 and 1_50
     * scales, each with and without a left_ prefix.
     */
    public static final int clm_ccnf_left_synth = R.raw.clm_ccnf_left_synth;
    public static final int clm_ccnf_right_synth = R.raw.clm_ccnf_right_synth;
    public static final int main_ccnf_synth_left = R.raw.main_ccnf_synth_left;
    public static final int main_ccnf_synth_right = R.raw.main_ccnf_synth_right;
    public static final int ccnf_patches_1_00_synth_lid_ = R.raw.ccnf_patches_1_00_synth_lid_;
    public static final int ccnf_patches_1_50_synth_lid_ = R.raw.ccnf_patches_1_50_synth_lid_;
    public static final int left_ccnf_patches_1_00_synth_lid_ = R.raw.left_ccnf_patches_1_00_synth_lid_;
    public static final int left_ccnf_patches_1_50_synth_lid_ = R.raw.left_ccnf_patches_1_50_synth_lid_;
    public static final int pdm_28_eye_3d_closed = R.raw.pdm_28_eye_3d_closed;
    public static final int pdm_28_l_eye_3d_closed = R.raw.pdm_28_l_eye_3d_closed;
    /**
     * The last four entries share the inner suffix, the pdm one in its pdm_51_inner form.
     */
    public static final int clm_ccnf_inner = R.raw.clm_ccnf_inner;
    public static final int main_ccnf_inner = R.raw.main_ccnf_inner;
    public static final int ccnf_patches_1_00_inner = R.raw.ccnf_patches_1_00_inner;
    public static final int pdm_51_inner = R.raw.pdm_51_inner;
}
