package com.nordetro.client.engine;

/**
 * Contract of the binder that UpdateService.onBind returns.
 */
public interface UpdateServiceInter {
    /**
     * 下载
     * @param path
     * @param fileName
     */
    void down(String path, final String fileName);
}
