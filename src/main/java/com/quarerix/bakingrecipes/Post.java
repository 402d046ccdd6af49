/*
 * Holds one review's fields and turns them into a string-keyed map whose keys are the field names,
 * with starCount stored as a boxed integer.
 */
package com.quarerix.bakingrecipes;

import java.util.HashMap;
import java.util.Map;

/**
 * One user's review of a recipe, as stored under <posts name>/user-posts/<recipe>/<uid>.
 */
public class Post {
    public String uid;
    public String author;
    public String body;
    public int starCount;
    public String photoUser;

    public Post(String uid, String author, String body, int starCount, String photoUser) {
        this.uid = uid;
        this.author = author;
        this.body = body;
        this.starCount = starCount;
        this.photoUser = photoUser;
    }

    /**
     * Builds a new map on each call; a null field is kept as a null value under its key.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("body", body);
        result.put("starCount", starCount);
        result.put("photoUser", photoUser);
        return result;
    }
}
