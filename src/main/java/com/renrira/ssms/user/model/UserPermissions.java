package com.renrira.ssms.user.model;

/**
 * interface as a client implement this interface to implement their permissions, which can be further extend
 */
public interface UserPermissions { }
