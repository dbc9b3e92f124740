package com.rentanex.core.session;

/**
 * Read-only view of the logged-in user's id, login name and display name.
 */
public interface UserSession{
    /**
     * 获取当前UserId
     * @return userId
     */
    public Long getUserId();
    
    /**
     * 获取当前loginName
     * @return loginName
     */
    public String getLoginName();
    
    /**
     * 获取当前displayName
     * @return displayName
     */
    public String getDisplayName();
}
