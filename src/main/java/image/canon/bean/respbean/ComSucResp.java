package image.canon.bean.respbean;

/**
 * Reply of a call that answers only its status.
 */
public class ComSucResp extends BaseBean {
}
