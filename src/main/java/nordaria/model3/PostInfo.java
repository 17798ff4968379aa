/*
 * Plain data holder for one post: id, privacy status, like flag and count, and image URL.
 */
package nordaria.model3;

public class PostInfo {
    public long id;
    public String privacyStatus;
    public boolean hasLike;
    public int likeNum;
    public String imageUrl;
}
