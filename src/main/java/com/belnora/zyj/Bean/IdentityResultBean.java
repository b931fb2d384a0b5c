package com.belnora.zyj.Bean;

import java.io.Serializable;

import unnamed.IdCardVerifyResult;
import unnamed.ImageVerifyResult;

/**
 * Result of a face verification passed to the status page: either an id-card result or an image
 * result.
 */
public class IdentityResultBean implements Serializable {

    private IdCardVerifyResult idResult;
    private ImageVerifyResult imageResult;

    public IdCardVerifyResult getIdResult() {
        return idResult;
    }

    public void setIdResult(IdCardVerifyResult idResult) {
        this.idResult = idResult;
    }

    public ImageVerifyResult getImageResult() {
        return imageResult;
    }

    public void setImageResult(ImageVerifyResult imageResult) {
        this.imageResult = imageResult;
    }
}
