-- one row
select 1
