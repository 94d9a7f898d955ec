/*
 * Sets up the native face detector. loadModels copies the bundled raw model resources into an
 * app-private directory tree, asks FaceDetectEngine.create for a handle on that directory and
 * stores it. detectFaces passes an image address and a byte buffer to the native detect call, then
 * has FaceDetectionResult decode the bytes into the caller's array. release hands the handle to
 * destroy. Until loadModels reaches create, the handle is 0 and detectFaces returns 0 without
 * calling native code.
 */
package com.talmenia.FaceDetectEngine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import facemodel.res.RawResourceIds;

public class FaceDetector {

    /**
     * Holds 0 until loadModels stores the result of FaceDetectEngine.create. detectFaces compares
     * it against 0, and release passes it on as stored.
     */
    long handle = 0;

    /**
     * Creating the instance triggers class initialisation of FaceDetectEngine. That runs its
     * System.loadLibrary block before any native method is called from here.
     */
    public FaceDetector() {
        // ensures the native libraries are loaded
        new FaceDetectEngine();
    }


    /**
     * On a first run, copies every model resource, then creates the native handle from the
     * directory path. Any exception, such as a missing resource or a failed write, is printed and
     * swallowed. If create was not reached, handle is left unchanged, so callers see the failure
     * only through detectFaces returning 0.
     */
    public void loadModels(Context context){
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // getDir returns the app-private directory and creates it if needed. Its path is what
            // create receives, and every file below is written somewhere under it.
            File dir = context.getDir("data", Context.MODE_PRIVATE);
            byte[] databuffer = new byte[1024*4];

            int size = 0;

            // Made only after every model file is copied; until then each call copies them all
            // again, so a copy that failed midway is redone rather than kept.
            File copied = new File(dir, "models_copied");
            // face.db and face_regressor.bin sit at the top of the directory, beside the model
            // sub-directory rather than inside it.
            File pfdPath = new File(dir, "face.db");
            // The same marker test guards each group of copies below. Within one call they all
            // give the same answer, because the marker is only created at the very end.
            if(!copied.exists()){
                is = context.getResources().openRawResource(RawResourceIds.face);
                // FileOutputStream truncates an existing file, so a rerun after a partial copy
                // overwrites the file rather than appending to it.
                fos = new FileOutputStream(pfdPath);

                databuffer = new byte[1024*4];
                // read returns up to 4096 bytes and -1 at the end of the stream. Writing only size
                // bytes stops a short final chunk from also writing stale bytes left over in the
                // buffer.
                while((size = is.read(databuffer))!= -1){
                    fos.write(databuffer, 0, size);
                }
                is.close();
                fos.close();
            }

            // pfdPath is reused for the second top-level file, which is copied the same way.
            pfdPath = new File(dir, "face_regressor.bin");
            if(!copied.exists()){
                is = context.getResources().openRawResource(RawResourceIds.face_regressor);
                fos = new FileOutputStream(pfdPath);
                while((size = is.read(databuffer))!= -1){
                    fos.write(databuffer, 0, size);
                }
                is.close();
                fos.close();
            }

            // model holds a tree of text models. Each file is written under its listed name with
            // .txt appended, for example model/clm_z.txt.
            File config = new File(dir, "model");
            if(!copied.exists())
            {
                // mkdir returns false when the directory already exists, and that result is
                // ignored. A rerun after a partial copy therefore continues into the existing
                // tree.
                config.mkdir();
                String[] model_files = {
                        "main_ccnf_general",
                        "clm_ccnf_general",
                        "clm_ccnf_wild",
                        "clm_svr_general",
                        "clm_svr_wild",
                        "clm_z",
                        "haaralign",
                        "main_ccnf_general_hierarch_synth",
                        "main_ccnf_wild",
                        "main_clm_z",
                        "main_svr_general",
                        "main_svr_wild",
                        "tris_66",
                        "tris_68",
                        "tris_68_full",
                };

                // This array runs parallel to model_files: name i is written from resource id i,
                // so both arrays must keep the same order and length.
                int[] model_rids = {
                        RawResourceIds.main_ccnf_general,
                        RawResourceIds.clm_ccnf_general,
                        RawResourceIds.clm_ccnf_wild,
                        RawResourceIds.clm_svr_general,
                        RawResourceIds.clm_svr_wild,
                        RawResourceIds.clm_z,
                        RawResourceIds.haaralign,
                        RawResourceIds.main_ccnf_general_hierarch_synth,
                        RawResourceIds.main_ccnf_wild,
                        RawResourceIds.main_clm_z,
                        RawResourceIds.main_svr_general,
                        RawResourceIds.main_svr_wild,
                        RawResourceIds.tris_66,
                        RawResourceIds.tris_68,
                        RawResourceIds.tris_68_full,
                };

                // The loop bound comes from the name array. A shorter id array would throw
                // ArrayIndexOutOfBoundsException, which the catch below handles like any other
                // copy error.
                for(int i = 0; i < model_files.length; i++){
                    File target_path = new File(config, model_files[i] + ".txt");
                    is = context.getResources().openRawResource(model_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                // model/detection_validation receives the two validator files, using the same copy
                // loop.
                File validator = new File(config, "detection_validation");
                validator.mkdir();
                String [] validation_files = {
                        "validator_general_66",
                        "validator_general_68",
                };
                int[] validator_rids = {
                        RawResourceIds.validator_general_66,
                        RawResourceIds.validator_general_68,
                };
                for(int i = 0; i < validation_files.length; i++){
                    File target_path = new File(validator, validation_files[i] + ".txt");
                    is = context.getResources().openRawResource(validator_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                // model/patch_experts receives the nineteen patch files listed below, each paired
                // by index with an id in weight_rids.
                File weights = new File(config, "patch_experts");
                weights.mkdir();
                String[] weight_files = {
                        "ccnf_patches_0_5_general",
                        "ccnf_patches_0_5_wild",
                        "ccnf_patches_0_25_general",
                        "ccnf_patches_0_25_wild",
                        "ccnf_patches_0_35_general",
                        "ccnf_patches_0_35_wild",
                        "ccnf_patches_1_wild",
                        "depth_patches_0_5",
                        "depth_patches_0_25",
                        "depth_patches_0_35",
                        "intensity_patches_0_5",
                        "intensity_patches_0_25",
                        "intensity_patches_0_35",
                        "svr_patches_0_5_general",
                        "svr_patches_0_5_wild",
                        "svr_patches_0_25_general",
                        "svr_patches_0_25_wild",
                        "svr_patches_0_35_general",
                        "svr_patches_0_35_wild",
                };

                int[] weight_rids = { // raw resource ids for those txt files
                        RawResourceIds.ccnf_patches_0_5_general,
                        RawResourceIds.ccnf_patches_0_5_wild,
                        RawResourceIds.ccnf_patches_0_25_general,
                        RawResourceIds.ccnf_patches_0_25_wild,
                        RawResourceIds.ccnf_patches_0_35_general,
                        RawResourceIds.ccnf_patches_0_35_wild,
                        RawResourceIds.ccnf_patches_1_wild,
                        RawResourceIds.depth_patches_0_5,
                        RawResourceIds.depth_patches_0_25,
                        RawResourceIds.depth_patches_0_35,
                        RawResourceIds.intensity_patches_0_5,
                        RawResourceIds.intensity_patches_0_25,
                        RawResourceIds.intensity_patches_0_35,
                        RawResourceIds.svr_patches_0_5_general,
                        RawResourceIds.svr_patches_0_5_wild,
                        RawResourceIds.svr_patches_0_25_general,
                        RawResourceIds.svr_patches_0_25_wild,
                        RawResourceIds.svr_patches_0_35_general,
                        RawResourceIds.svr_patches_0_35_wild,
                };

                for(int i = 0; i < weight_files.length; i++){
                    File target_path = new File(weights, weight_files[i] + ".txt");
                    is = context.getResources().openRawResource(weight_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }


                // model/pdms receives three files, copied with the same parallel-array loop.
                File pdms = new File(config, "pdms");
                pdms.mkdir();
                String[] pdms_files = {
                        "in_the_wild_aligned_pdm_68",
                        "multi_pie_aligned_pdm_66",
                        "multi_pie_aligned_pdm_68",
                };
                int[] pdms_rids = {
                        RawResourceIds.in_the_wild_aligned_pdm_68,
                        RawResourceIds.multi_pie_aligned_pdm_66,
                        RawResourceIds.multi_pie_aligned_pdm_68,
                };
                for(int i = 0; i < pdms_files.length; i++){
                    File target_path = new File(pdms, pdms_files[i] + ".txt");
                    is = context.getResources().openRawResource(pdms_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                // eye model
                File me = new File(config, "model_eye");
                // model_eye is a second model tree with its own patch_experts and pdms
                // sub-directories. It is made before them, because mkdir does not create missing
                // parents.
                me.mkdir();
                String[] meye_files = {
                        "clm_ccnf_left_synth",
                        "clm_ccnf_right_synth",
                        "main_ccnf_synth_left",
                        "main_ccnf_synth_right",
                };
                int[] meye_rids = {
                        RawResourceIds.clm_ccnf_left_synth,
                        RawResourceIds.clm_ccnf_right_synth,
                        RawResourceIds.main_ccnf_synth_left,
                        RawResourceIds.main_ccnf_synth_right,
                };
                for(int i = 0; i < meye_files.length; i++){
                    File target_path = new File(me, meye_files[i] + ".txt");
                    is = context.getResources().openRawResource(meye_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                // eye patch experts
                File meg = new File(me, "patch_experts");
                meg.mkdir();
                // These names end in an underscore, so the files become names such as
                // ccnf_patches_1_00_synth_lid_.txt.
                String[] mega_files = {
                        "ccnf_patches_1_00_synth_lid_",
                        "ccnf_patches_1_50_synth_lid_",
                        "left_ccnf_patches_1_00_synth_lid_",
                        "left_ccnf_patches_1_50_synth_lid_",
                };
                int[] mega_rids = {
                        RawResourceIds.ccnf_patches_1_00_synth_lid_,
                        RawResourceIds.ccnf_patches_1_50_synth_lid_,
                        RawResourceIds.left_ccnf_patches_1_00_synth_lid_,
                        RawResourceIds.left_ccnf_patches_1_50_synth_lid_,
                };
                for(int i = 0; i < mega_files.length; i++){
                    File target_path = new File(meg, mega_files[i] + ".txt");
                    is = context.getResources().openRawResource(mega_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                // eye pdms
                File mep = new File(me, "pdms");
                mep.mkdir();
                String[] mepdms_files = {
                        "pdm_28_eye_3d_closed",
                        "pdm_28_l_eye_3d_closed",
                };
                int[] mepdm_rids = {
                        RawResourceIds.pdm_28_eye_3d_closed,
                        RawResourceIds.pdm_28_l_eye_3d_closed,
                };
                for(int i = 0; i < mepdms_files.length; i++){
                    File target_path = new File(mep, mepdms_files[i] + ".txt");
                    is = context.getResources().openRawResource(mepdm_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                // inner model
                File mi = new File(config, "model_inner");
                // model_inner follows the same layout as model_eye: its own model files, then
                // patch_experts and pdms sub-directories.
                mi.mkdir();
                String[] minner_files = {
                        "clm_ccnf_inner",
                        "main_ccnf_inner",
                };
                int[] minner_rids = {
                        RawResourceIds.clm_ccnf_inner,
                        RawResourceIds.main_ccnf_inner,
                };
                for(int i = 0; i < minner_files.length; i++){
                    File target_path = new File(mi, minner_files[i] + ".txt");
                    is = context.getResources().openRawResource(minner_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                File mii = new File(mi, "patch_experts");
                mii.mkdir();
                String[] minnera_files = {
                        "ccnf_patches_1_00_inner"
                };
                int[] minnera_rids = {
                        RawResourceIds.ccnf_patches_1_00_inner,
                };
                for(int i = 0; i < minnera_files.length; i++){
                    File target_path = new File(mii, minnera_files[i] + ".txt");
                    is = context.getResources().openRawResource(minnera_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }

                File mip = new File(mi, "pdms");
                mip.mkdir();
                String[] minnerp_files = {
                        "pdm_51_inner"
                };
                int[] minnerp_rids = {
                        RawResourceIds.pdm_51_inner,
                };
                for(int i = 0; i < minnerp_files.length; i++){
                    File target_path = new File(mip, minnerp_files[i] + ".txt");
                    is = context.getResources().openRawResource(minnerp_rids[i]);
                    fos = new FileOutputStream(target_path);

                    databuffer = new byte[1024*4];
                    while((size = is.read(databuffer))!= -1){
                        fos.write(databuffer, 0, size);
                    }
                    is.close();
                    fos.close();
                }
                // Reached only if no copy above threw. From then on, every later call skips all
                // the copy groups. createNewFile returns false if the marker already exists.
                copied.createNewFile();
            }


            // Runs on every call, whether or not copying happened, and passes the top directory
            // path. A non-zero result lets detectFaces call native code.
            handle = FaceDetectEngine.create(dir.getPath());
            dir.delete();
        }catch (Exception ex) {
            ex.printStackTrace();
            // A failed copy leaves its streams open; close them.
            try {
                // is and fos may still refer to streams that were closed after an earlier copy.
                // Under the Closeable contract, closing them again has no effect.
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }

    }


    public void release(){
        // Passes the stored handle to the native destroy call, including 0 if loadModels never set
        // it.
        FaceDetectEngine.destroy(handle);
    }

    /**
     * Returns the face count reported by the native call, or 0 when no handle exists. The length
     * of results sets the buffer size.
     */
    public int detectFaces(long imageAddr, FaceDetectionResult[] results){
        int count = 0;
        // Allocates one 592-byte slot for each element of results, so an empty array gives an
        // empty buffer.
        byte bytes[] = new byte[results.length * 592];
        if(handle != 0) {
            count = FaceDetectEngine.detect(handle, imageAddr, bytes);
            // readResults receives the whole buffer and is not told count. The returned count is
            // what tells callers how many entries the native call reported.
            FaceDetectionResult.readResults(bytes, results);
        }

        return count;
    }
}
