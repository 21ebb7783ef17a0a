delete from LOG_ENTRY
