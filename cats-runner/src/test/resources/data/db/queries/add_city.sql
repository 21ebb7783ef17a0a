-- adds a third city
insert into CITY(ID, NAME)
values (3, 'Lille') /* no person lives there */
