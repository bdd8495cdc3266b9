/*
 * Empty reply type for a file upload; no reply field is read.
 */
package cn.calraria.nanxj.model.api;

public class UploadFileResponse {
}
