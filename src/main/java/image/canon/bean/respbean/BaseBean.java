/*
 * Empty serializable base for response beans; it declares no members.
 */
package image.canon.bean.respbean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
}
